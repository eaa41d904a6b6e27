/*
 * Stand-in, not the real thing: the Alibaba Huichuan SDK's purchase event (obfuscated name as called).
 */
package c.g.b;

public class b_2 {
    public boolean success;
    public int amount;
    public String name;
    public String method;
    public String currency;

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private final b_2 event = new b_2();

        public Builder e(boolean success) {
            event.success = success;
            return this;
        }

        public Builder g(int amount) {
            event.amount = amount;
            return this;
        }

        public Builder d(String name) {
            event.name = name;
            return this;
        }

        public Builder h(String method) {
            event.method = method;
            return this;
        }

        public Builder f(String currency) {
            event.currency = currency;
            return this;
        }

        public b_2 c() {
            return event;
        }
    }
}
