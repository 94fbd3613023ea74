/*
 * Builds Yixin SDK YXMessage objects from a ShareContent. The constructor keeps the media and
 * classifies it with getMediaType. createMessage then sends that type to a builder for text,
 * image, music, video or text-with-image, and the text-with-image case goes through
 * getShareWebPage. getYXMessage is a narrower entry that only handles UMImage media and uses the
 * same web-page path. That path writes the title and target URL into inherited state through
 * checkTitle and checkTargetUrl, and disposeText can afterwards cut a built message's title and
 * description to byte limits.
 */
package com.umeng.socialize.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.net.utils.SocializeNetUtils;
import com.umeng.socialize.utils.BitmapUtils;
import com.umeng.socialize.utils.Log;

import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXMusicMessageData;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXVideoMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.File;

public class YiXinShareContent extends SimpleShareContent {
    protected String TAG = getClass().getSimpleName();
    /**
     * Set once in the constructor and read by createMessage to pick a builder; null when there is
     * neither media nor text.
     */
    public UMediaObject.MediaType mMediaType = null;
    private ShareContent mShareContent = null;
    private UMediaObject mShareMedia = null;
    private static final int mTitleLimit = 512;
    private static final int mThumbLimit = 65536;
    private static final int mDescriptionLimit = 1024;
    private static final int mThumbSize = 200;

    public YiXinShareContent(ShareContent shareContent) {
        super(shareContent);
        this.mShareContent = shareContent;
        this.mShareMedia = shareContent.mMedia;
        // This runs after super(shareContent), so anything the superclass set up is in place
        // before getMediaType reads getText().
        this.mMediaType = this.getMediaType(this.mShareMedia);
    }

    public YXMessage getYXMessage() {
        // Only image media is handled here, and it yields a web-page message (or a text fallback),
        // not an image message; any other media returns null.
        if(this.mShareMedia instanceof UMImage && this.mShareContent != null) {
            return this.getShareTextAndImage();
        }

        return null;
    }

    /**
     * Picks one of three image sources: URL media goes to imageUrl when it starts with http and to
     * imagePath otherwise, a file goes to imagePath, and anything else goes to raw bytes in
     * imageData.
     */
    private YXMessage getImagemessage() {
        UMImage image = (UMImage)this.mShareContent.mMedia;
        YXImageMessageData imgData = new YXImageMessageData();
        Bitmap mediaThumb = null;
        Bitmap thumbBmp;
        String targetUrl;
        if(image.isUrlMedia()) {
            targetUrl = image.toUrl();
            if(SocializeNetUtils.startWithHttp(targetUrl)) {
                imgData.imageUrl = targetUrl;
            } else {
                imgData.imagePath = targetUrl;
            }

            // The thumbnail comes from the separate thumb path when there is one, else from the
            // image path itself, decoded with 200x200 bounds.
            if(!TextUtils.isEmpty(image.getThumb())) {
                mediaThumb = BitmapUtils.getBitmapFromFile(image.getThumb(), 200, 200);
            } else {
                mediaThumb = BitmapUtils.getBitmapFromFile(targetUrl, 200, 200);
            }

            thumbBmp = BitmapUtils.createThumb(mediaThumb, 220.0F);
        } else {
            File imageFile = image.asFileImage();
            if(imageFile != null) {
                imgData.imagePath = imageFile.getAbsolutePath();
                mediaThumb = BitmapUtils.getBitmapFromFile(imgData.imagePath, 200, 200);
                thumbBmp = BitmapUtils.createThumb(mediaThumb, 220.0F);
            } else {
                // With raw bytes the thumbnail is scaled to exactly 200x200, so the aspect ratio
                // is not kept, unlike the path-based branches.
                imgData.imageData = image.toByte();
                if(imgData.imageData != null && imgData.imageData.length > 0) {
                    BitmapFactory.Options bitmapOptions = BitmapUtils.getBitmapOptions(imgData.imageData);
                    Bitmap decoded = BitmapFactory.decodeByteArray(imgData.imageData, 0, imgData.imageData.length, bitmapOptions);
                    if(decoded != null && !decoded.isRecycled()) {
                        thumbBmp = Bitmap.createScaledBitmap(decoded, 200, 200, true);
                        decoded.recycle();
                    } else {
                        thumbBmp = null;
                    }
                } else {
                    thumbBmp = null;
                }
            }
        }

        YXMessage message = new YXMessage();
        message.messageData = imgData;
        // The thumbnail is turned into bytes before the bitmap is recycled; recycling first would
        // leave no pixels to encode.
        message.thumbData = BitmapUtils.bitmap2Bytes(thumbBmp);
        if(thumbBmp != null && !thumbBmp.isRecycled()) {
            Log.d("###易信缩略图width = " + thumbBmp.getWidth() + ", height = " + thumbBmp.getHeight());
            thumbBmp.recycle();
        }

        return message;
    }

    private YXMessage getShareTextAndImage() {
        return this.getShareWebPage();
    }

    private YXMessage getShareMusic() {
        UMusic music = (UMusic)this.mShareMedia;
        String desc = this.mShareContent.mText;
        YXMusicMessageData musicData = new YXMusicMessageData();
        String targetUrl = music.getTargetUrl();
        // The click-through musicUrl prefers the content's target URL and falls back to the media
        // URL, while musicDataUrl is always the media URL.
        musicData.musicUrl = TextUtils.isEmpty(targetUrl)?music.toUrl():targetUrl;
        musicData.musicDataUrl = music.toUrl();
        YXMessage message = new YXMessage();
        message.messageData = musicData;
        message.title = music.getTitle();
        message.description = desc;
        byte[] thumbData;
        byte[] output;
        // With no thumb image, thumbData stays unset. A thumb over 32768 bytes is compressed
        // toward 32768, so a 40000-byte thumb goes through compressBitmap, while a 30000-byte one
        // is kept as is.
        if(music.getThumbImage() != null) {
            thumbData = music.getThumbImage().asBinImage();
            if(thumbData != null && thumbData.length > 32768) {
                output = BitmapUtils.compressBitmap(thumbData, 32768);
                message.thumbData = output;
            } else {
                message.thumbData = music.getThumbImage().asBinImage();
            }
        }

        return message;
    }

    private YXMessage getVideoMessage() {
        UMVideo video = (UMVideo)this.mShareMedia;
        String desc = this.mShareContent.mText;
        YXVideoMessageData videoData = new YXVideoMessageData();
        videoData.videoUrl = video.toUrl();
        YXMessage message = new YXMessage(videoData);
        message.title = video.getTitle();
        message.description = desc;
        byte[] output;
        byte[] thumbData;
        if(video.getThumbImage() != null) {
            thumbData = video.getThumbImage().asBinImage();
            // The threshold is 65536 bytes but the compression target is 57344, which leaves
            // headroom below the threshold. A 70000-byte thumb is compressed toward 57344, while a
            // 60000-byte one is sent unchanged.
            if(thumbData != null && thumbData.length > 65536) {
                output = BitmapUtils.compressBitmap(thumbData, 57344);
                message.thumbData = output;
            } else {
                message.thumbData = video.getThumbImage().asBinImage();
            }
        }

        return message;
    }

    public YXMessage getShareWebPage() {
        // The empty defaults remain when the media is neither a web page nor an image; the
        // thumbnail then stays null and the text fallback below is returned.
        String title = "";
        String description = "";
        String webpageUrl = "";
        byte[] thumbData = null;
        UMImage umImage;
        if(this.mShareMedia instanceof UMWebPage) {
            UMWebPage webPage = (UMWebPage)this.mShareMedia;
            title = webPage.getTitle();
            description = webPage.getDescription();
            webpageUrl = webPage.getTargetUrl();
            thumbData = ((UMWebPage)this.mShareMedia).getThumbImage().asBinImage();
        } else if(this.mShareMedia instanceof UMImage) {
            umImage = (UMImage)this.mShareMedia;
            title = umImage.getTitle();
            // For an image, the description comes from the share text, and the image bytes
            // themselves serve as the web-page thumbnail.
            description = this.mShareContent.mText;
            webpageUrl = umImage.getTargetUrl();
            thumbData = umImage.asBinImage();
        }

        YXWebPageMessageData msgdata = new YXWebPageMessageData();
        // checkTitle only fills in the title when none is set yet; message.title below reads it
        // back through getTitle().
        this.checkTitle(title);
        // This must run before getTargeturl() is read on the next line, since it may replace the
        // stored URL with a default.
        this.checkTargetUrl(webpageUrl);
        msgdata.webPageUrl = this.getTargeturl();
        YXMessage message = new YXMessage(msgdata);
        message.title = this.getTitle();
        message.description = description;
        message.thumbData = thumbData;
        YXTextMessageData texdata;
        YXMessage textMessage;
        // A web-page message is only returned with a non-empty thumbnail. Otherwise a plain text
        // message carries the share text, and the title and URL already resolved above are not put
        // in it.
        if(message.thumbData != null && message.thumbData.length > 0) {
            return message;
        } else {
            texdata = new YXTextMessageData();
            texdata.text = this.mShareContent.mText;
            textMessage = new YXMessage();
            textMessage.messageData = texdata;
            textMessage.description = this.mShareContent.mText;
            return textMessage;
        }
    }

    /**
     * A title already set on this content wins. The default is only applied when the current title
     * is empty and the default itself is non-empty.
     */
    private void checkTitle(String defaultTitle) {
        if(TextUtils.isEmpty(this.getTitle()) && !TextUtils.isEmpty(defaultTitle)) {
            this.setTitle(defaultTitle);
        }

    }

    private void checkTargetUrl(String defaultTargetUrl) {
        // A stored URL that starts with http is kept. Otherwise the media's URL is used if it
        // passes the same check, else a fixed fallback address, and the error log runs only when a
        // replacement happened.
        if(!TextUtils.isEmpty(this.getTargeturl()) && SocializeNetUtils.startWithHttp(this.getTargeturl())) {
            return;
        }

        if(!TextUtils.isEmpty(defaultTargetUrl) && SocializeNetUtils.startWithHttp(defaultTargetUrl)) {
            this.setTargeturl(defaultTargetUrl);
        } else {
            this.setTargeturl("http://www.umeng.com/social");
        }

        Log.e(this.TAG, "### 分享到易信的url为空, 或者没有以http、https、www开头.\n替换为 : " + this.getTargeturl());
    }

    /**
     * An IMAGE becomes TEXT_IMAGE when there is share text, and stays IMAGE when there is none.
     * MUSIC and VEDIO pass through, and other media types are returned as the media reports them.
     * With no media, non-empty text gives TEXT and empty text gives null.
     */
    protected UMediaObject.MediaType getMediaType(UMediaObject media) {
        UMediaObject.MediaType type = null;
        if(media != null) {
            type = media.getMediaType();
            if(type == UMediaObject.MediaType.IMAGE && !TextUtils.isEmpty(this.getText())) {
                type = UMediaObject.MediaType.TEXT_IMAGE;
            } else if(type == UMediaObject.MediaType.IMAGE && TextUtils.isEmpty(this.getText())) {
                type = UMediaObject.MediaType.IMAGE;
            } else if(type == UMediaObject.MediaType.MUSIC) {
                type = UMediaObject.MediaType.MUSIC;
            } else if(type == UMediaObject.MediaType.VEDIO) {
                type = UMediaObject.MediaType.VEDIO;
            }
        } else if(!TextUtils.isEmpty(this.getText())) {
            type = UMediaObject.MediaType.TEXT;
        }

        return type;
    }

    public void disposeText(YXMessage message) {
        // Lengths are measured in bytes of the platform default charset, not in characters.
        if(!TextUtils.isEmpty(message.title)) {
            // A 600-byte title is rebuilt from its first 512 bytes. A title of exactly 512 bytes
            // is also rebuilt, but keeps the same content.
            if(message.title.getBytes().length >= 512) {
                byte[] tmp = message.title.getBytes();
                message.title = new String(tmp, 0, 512);
            }
        }

        // The description gets the same treatment with a 1024-byte cap, so a 1500-byte description
        // keeps its first 1024 bytes.
        if(!TextUtils.isEmpty(message.description) && message.description.getBytes().length >= 1024) {
            byte[] tmp = message.description.getBytes();
            message.description = new String(tmp, 0, 1024);
        }

    }

    /**
     * A media type with no branch here, such as a web page type, leaves msg null.
     */
    public Object createMessage() {
        Object msg = null;
        if(this.mMediaType == UMediaObject.MediaType.IMAGE) {
            msg = this.getShareImage();
        } else if(this.mMediaType == UMediaObject.MediaType.MUSIC) {
            msg = this.getShareMusic();
        } else if(this.mMediaType == UMediaObject.MediaType.TEXT) {
            msg = this.getShareText();
        } else if(this.mMediaType == UMediaObject.MediaType.TEXT_IMAGE) {
            msg = this.getShareTextAndImage(this.getText(), this.mShareMedia);
        } else if(this.mMediaType == UMediaObject.MediaType.VEDIO) {
            msg = this.getVideoMessage();
        }

        return msg;
    }

    protected Object getShareText() {
        YXTextMessageData txtData = new YXTextMessageData();
        // The same share text fills both the message data and the description.
        txtData.text = this.getText();
        YXMessage message = new YXMessage();
        message.messageData = txtData;
        message.description = this.getText();
        return message;
    }

    /**
     * Works like the private image builder but uses this class's createThumb, takes the file path
     * from File.toString() rather than the absolute path, and logs the chosen source.
     */
    protected Object getShareImage() {
        UMImage image = (UMImage)this.mShareMedia;
        YXImageMessageData imgData = new YXImageMessageData();
        Bitmap mediaThumb = null;
        Bitmap thumbBmp;
        String targetUrl;
        if(image.isUrlMedia()) {
            targetUrl = image.toUrl();
            if(SocializeNetUtils.startWithHttp(targetUrl)) {
                imgData.imageUrl = targetUrl;
            } else {
                imgData.imagePath = targetUrl;
            }

            if(!TextUtils.isEmpty(image.getThumb())) {
                mediaThumb = BitmapUtils.getBitmapFromFile(image.getThumb(), 200, 200);
            } else {
                mediaThumb = BitmapUtils.getBitmapFromFile(targetUrl, 200, 200);
            }

            Log.d(this.TAG, "### 图片url = " + targetUrl);
            thumbBmp = this.createThumb(mediaThumb, 220.0F);
        } else {
            Log.d(this.TAG, "### 分享到易信的为本地或者资源图片");
            File imageFile = image.asFileImage();
            // A missing file gives a null path, which sends control to the raw-byte branch below.
            targetUrl = imageFile != null ? imageFile.toString() : null;
            if(!TextUtils.isEmpty(targetUrl)) {
                imgData.imagePath = targetUrl;
                mediaThumb = BitmapUtils.getBitmapFromFile(targetUrl, 200, 200);
                thumbBmp = this.createThumb(mediaThumb, 220.0F);
                Log.d(this.TAG, "#### 图片路径  : " + targetUrl);
            } else {
                imgData.imageData = image.toByte();
                if(imgData.imageData != null && imgData.imageData.length > 0) {
                    BitmapFactory.Options bitmapOptions = BitmapUtils.getBitmapOptions(imgData.imageData);
                    Bitmap decoded = BitmapFactory.decodeByteArray(imgData.imageData, 0, imgData.imageData.length, bitmapOptions);
                    if(decoded != null && !decoded.isRecycled()) {
                        // As in the private builder, raw-byte thumbnails are forced to 200x200
                        // regardless of aspect ratio.
                        thumbBmp = Bitmap.createScaledBitmap(decoded, 200, 200, true);
                        decoded.recycle();
                    } else {
                        thumbBmp = null;
                    }
                } else {
                    thumbBmp = null;
                }
            }
        }

        YXMessage message = new YXMessage();
        message.messageData = imgData;
        // The thumbnail is encoded before it is recycled, for the same reason as in
        // getImagemessage.
        message.thumbData = BitmapUtils.bitmap2Bytes(thumbBmp);
        if(thumbBmp != null && !thumbBmp.isRecycled()) {
            thumbBmp.recycle();
        }

        return message;
    }

    protected Object getShareTextAndImage(String text, UMediaObject media) {
        // Both arguments are ignored; the result depends only on the stored media and share
        // content.
        return this.getShareWebPage();
    }

    // Bitmaps smaller than 200px on a side are scaled so the shorter side becomes thumbSize.
    protected Bitmap createThumb(Bitmap bmp, float thumbSize) {
        // A null or recycled input returns null, which callers then pass to bitmap2Bytes.
        Bitmap thumbBmp = null;
        if(bmp != null && !bmp.isRecycled()) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            float ratio = 1.0F;
            // The 200 here is fixed, not thumbSize, so a 250x300 bitmap keeps ratio 1 and is
            // rescaled at its own size. A 100x150 bitmap with thumbSize 220 gets ratio 2.2 from
            // its width and becomes 220x330.
            if(width >= 200 && height >= 200) {
                ratio = 1.0F;
            } else if(width < height) {
                ratio = thumbSize / (float)width;
            } else {
                ratio = thumbSize / (float)height;
            }

            float scaleWidth = ratio * (float)width;
            float scaleHeight = ratio * (float)height;
            // The float sizes are truncated toward zero by the int casts.
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, (int)scaleWidth, (int)scaleHeight, true);
            // If scaling returned null, the original bitmap is returned instead of null.
            thumbBmp = thumb != null?thumb:bmp;
        }

        return thumbBmp;
    }
}
