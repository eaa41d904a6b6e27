/*
 * Stand-in, not the real thing: the Alibaba Huichuan SDK's register event.
 */
package report.huichuan;

public class RegisterEvent {
    public boolean success;
    public String method;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final RegisterEvent event = new RegisterEvent();

        public Builder setSuccess(boolean success) {
            event.success = success;
            return this;
        }

        public Builder setMethod(String method) {
            event.method = method;
            return this;
        }

        public RegisterEvent build() {
            return event;
        }
    }
}
