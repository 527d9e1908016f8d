/*
 * Stand-in for the SMS verification code service's pre-send hook (cn.smssdk.OnSendMessageHandler).
 */
package cn.smssdk;

public interface OnSendMessageHandler {

    /**
     * Called just before the code SMS is sent.
     *
     * @param country the country calling code, e.g. "86"
     * @param phone   the number the SMS goes to
     * @return true to stop the SMS from being sent, false to send it
     */
    boolean onSendMessage(String country, String phone);
}
