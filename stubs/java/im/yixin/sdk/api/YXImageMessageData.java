// Stands in for the Yixin SDK's im.yixin.sdk.api.YXImageMessageData: image content of a YXMessage (data holder).
package im.yixin.sdk.api;

public class YXImageMessageData implements YXMessage.YXMessageData {

    public String imageUrl;
    public String imagePath;
    public byte[] imageData;
}
