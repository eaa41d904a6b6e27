package pay.request;

public interface ResultCallback {
    void onResult(String data);
}
