/*
 * Stand-in for the SMS verification code service's event callback (cn.smssdk.EventHandler).
 * The app subclasses it and hands it to SMSSDK.registerEventHandler.
 */
package cn.smssdk;

public abstract class EventHandler {

    /**
     * Called off the main thread once a request to the SMS service has finished.
     *
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
     * @param data   on success a map with "country" and "phone"; on error the Throwable
     */
    public abstract void afterEvent(int event, int result, Object data);
}
