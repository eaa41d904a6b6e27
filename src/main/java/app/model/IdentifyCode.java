package app.model;

/**
 * Mutable holder filled by setters. Fields stay null until set, and every value, including the
 * date and time, is kept as a string.
 */
public class IdentifyCode {

	private String addTime;
	private String addDate;
	private String result;
	private String message;
	private String code;
	
	public String getAddDate() {
		return addDate;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "IdentifyCode [addTime=" + addTime + ", addDate=" + addDate
						+ ", result=" + result + ", Message=" + message + ", code=" + code + "]";
	}

    
}
