/*
 * Contract for running a payment function by code with string arguments and getting back its
 * PayResponse.
 */
package app.pay.provider.api;

import app.pay.constant.service.FunctionCode;
import app.pay.result.PayResponse;

public interface ProviderApi {

    PayResponse create(FunctionCode functionCode, String... parms);
}
