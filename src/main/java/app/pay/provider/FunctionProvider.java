/*
 * Turns a FunctionCode into the matching request object, built with the shared client, and runs it
 * with the caller's string arguments, returning that request's PayResponse. Each call builds a
 * fresh request.
 */
package app.pay.provider;

import app.pay.PayClient;
import app.pay.constant.service.FunctionCode;
import app.pay.log.PayLogger;
import app.pay.request.OrderInitRequest;
import app.pay.request.Sk001QueryRequest;
import app.pay.request.Sk001Request;
import app.pay.request.TradeQueryRequest;
import app.pay.request.VoucherRequest;
import app.pay.request.api.RequestApi;
import app.pay.result.PayResponse;

public final class FunctionProvider extends BaseProvider {
    public FunctionProvider(PayClient client) {
        super(client);
    }

    @Override
    public final PayResponse create(FunctionCode functionCode, String... args) {
        RequestApi request;
        // A null functionCode makes this enum switch throw NullPointerException before any request
        // is built.
        switch (functionCode) {
            case ORDER_INIT:
                request = new OrderInitRequest(client);
                break;
            case VOUCHER_GET:
                request = new VoucherRequest(client);
                break;
            case SK001:
                request = new Sk001Request(client);
                break;
            case QUERY_SK001_RESULT:
                request = new Sk001QueryRequest(client);
                break;
            case QUERY_TRADE_RESULT:
                request = new TradeQueryRequest(client);
                break;
            // Any enum value outside the five cases above is logged and yields null, so callers
            // must handle a null result.
            default:
                PayLogger.error("未知FUNCTION");
                return null;
        }
        return request.execute(args);
    }
}
