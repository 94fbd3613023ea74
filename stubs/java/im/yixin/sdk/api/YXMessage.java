// Stands in for the Yixin SDK's im.yixin.sdk.api.YXMessage: a share message (data holder).
package im.yixin.sdk.api;

public class YXMessage {

    /** 各种消息内容（图片、音乐、视频、文字、网页）的共同类型 */
    public interface YXMessageData {
    }

    public YXMessageData messageData;
    public byte[] thumbData;
    public String title;
    public String description;

    public YXMessage() {
    }

    public YXMessage(YXMessageData messageData) {
        this.messageData = messageData;
    }
}
