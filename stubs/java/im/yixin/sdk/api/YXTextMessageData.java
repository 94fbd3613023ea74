// Stands in for the Yixin SDK's im.yixin.sdk.api.YXTextMessageData: text content of a YXMessage (data holder).
package im.yixin.sdk.api;

public class YXTextMessageData implements YXMessage.YXMessageData {

    public String text;
}
