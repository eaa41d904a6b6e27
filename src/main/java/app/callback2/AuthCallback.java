/*
 * Delivers a QuestionResult through onAuthSuccess, or an error code and message through onError.
 */
package app.callback2;

import app.model.QuestionResult;

public interface AuthCallback {
    
    public void onAuthSuccess(QuestionResult result);
    
    public void onError(int errorCode,String msg);
    
}
