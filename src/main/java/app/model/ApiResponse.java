package app.model;

import com.google.gson.JsonElement;

/**
 * A reply of the form {message, data}; data stays JSON, so its toString is JSON text.
 */
public class ApiResponse {

	private String message;
	private JsonElement data;

	public Object getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
