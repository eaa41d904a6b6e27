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
    public final PayResponse create(FunctionCode functionCode, String... strArr) {
        // A new request object is built on every call, so no request state carries over between
        // calls.
        RequestApi sk001QueryRequest;
        // A null functionCode throws NullPointerException here instead of reaching the default
        // branch.
        switch (functionCode) {
            case ORDER_INIT:
                sk001QueryRequest = new OrderInitRequest(client);
                break;
            case VOUCHER_GET:
                sk001QueryRequest = new VoucherRequest(client);
                break;
            case SK001:
                sk001QueryRequest = new Sk001Request(client);
                break;
            case QUERY_SK001_RESULT:
                sk001QueryRequest = new Sk001QueryRequest(client);
                break;
            case QUERY_TRADE_RESULT:
                sk001QueryRequest = new TradeQueryRequest(client);
                break;
            // Unknown codes are logged and return null, so callers must check the result.
            default:
                PayLogger.error("未知FUNCTION");
                return null;
        }
        // Arguments are passed through unchanged; their order and count are up to each request
        // class.
        return sk001QueryRequest.execute(strArr);
    }
}
