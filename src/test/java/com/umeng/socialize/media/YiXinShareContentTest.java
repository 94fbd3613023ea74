/*
 * Checks that YiXinShareContent picks a YXMessage data class to match the share's media. Text with
 * no media gives text data. A UMImage gives image data with its URL. UMusic and UMVideo give music
 * and video data. A UMWebPage, read through getShareWebPage, gives web-page data with a title and
 * a thumbnail. Robolectric supplies the application Context passed to each UMImage.
 */
package com.umeng.socialize.media;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareContent;

import im.yixin.sdk.api.YXImageMessageData;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXMusicMessageData;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXVideoMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Yixin messages built from a share's text, image, music, video or web page. */
@RunWith(RobolectricTestRunner.class)
public class YiXinShareContentTest {
	/**
	 * Only mText and mMedia are set on a fresh ShareContent. Both the message and its messageData
	 * are cast, so a message of the wrong kind fails with ClassCastException rather than an
	 * assertion message.
	 */
	private static YXMessage message(String text, UMediaObject media) {
		ShareContent share = new ShareContent();
		share.mText = text;
		share.mMedia = media;
		return (YXMessage) new YiXinShareContent(share).createMessage();
	}

	@Test
	public void buildsAMessagePerKindOfMedia() {
		Context app = RuntimeEnvironment.getApplication();
		// With null media, the text must come back unchanged as text data.
		assertEquals("舟山带鱼 新鲜冷冻", ((YXTextMessageData) message("舟山带鱼 新鲜冷冻", null).messageData).text);
		String pic = "http://api.shop.example/img/p101-1.png";
		assertEquals(pic, ((YXImageMessageData) message(null, new UMImage(app, pic)).messageData).imageUrl);
		UMusic music = new UMusic();
		music.mUrl = "http://api.shop.example/files/sea.mp3";
		music.mTitle = "海浪";
		// Text and music are both set, and the title check below shows that the music's title, not
		// the share text, becomes the message title.
		YXMessage song = message("好听", music);
		assertEquals(music.mUrl, ((YXMusicMessageData) song.messageData).musicUrl);
		assertEquals("海浪", song.title);
		UMVideo video = new UMVideo();
		video.mUrl = "http://api.shop.example/files/crab.mp4";
		assertEquals(video.mUrl, ((YXVideoMessageData) message("大闸蟹", video).messageData).videoUrl);

		UMWebPage page = new UMWebPage();
		page.mTitle = "海鲜节";
		page.mTargetUrl = "http://m.shop.example/Home/NewPage?id=1";
		// A 60 by 60 ARGB bitmap thumbnail; the last check only needs thumbData to be non-empty.
		page.mThumb = new UMImage(app, Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		ShareContent share = new ShareContent();
		share.mMedia = page;
		// The web page is read through getShareWebPage directly instead of createMessage.
		YXMessage web = new YiXinShareContent(share).getShareWebPage();
		assertEquals(page.mTargetUrl, ((YXWebPageMessageData) web.messageData).webPageUrl);
		assertEquals("海鲜节", web.title);
		assertTrue(web.thumbData.length > 0);
	}
}
