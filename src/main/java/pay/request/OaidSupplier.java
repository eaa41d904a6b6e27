/*
 * Supplies an OAID string on demand; a PayRequest may optionally carry one.
 */
package pay.request;

public interface OaidSupplier {
    public String getOAID();
}
