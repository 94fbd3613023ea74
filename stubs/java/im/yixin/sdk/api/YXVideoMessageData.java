// Stands in for the Yixin SDK's im.yixin.sdk.api.YXVideoMessageData: video content of a YXMessage (data holder).
package im.yixin.sdk.api;

public class YXVideoMessageData implements YXMessage.YXMessageData {

    public String videoUrl;
}
