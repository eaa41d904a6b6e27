package com.bramelio.plugin.presenter.callback;

import payplugin.presenter.model.PayResponse;

public interface ResultCallback {

    void onResult(PayResponse data);
}
