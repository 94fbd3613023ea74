// Stands in for the Yixin SDK's im.yixin.sdk.api.YXMusicMessageData: music content of a YXMessage (data holder).
package im.yixin.sdk.api;

public class YXMusicMessageData implements YXMessage.YXMessageData {

    public String musicUrl;
    public String musicDataUrl;
}
