// Stands in for the Yixin SDK's im.yixin.sdk.api.YXWebPageMessageData: web page content of a YXMessage (data holder).
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.YXMessageData {

    public String webPageUrl;
}
