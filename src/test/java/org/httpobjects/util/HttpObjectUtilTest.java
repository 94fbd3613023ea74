/*
 * Invokes a ClasspathResourceObject for index.html, found beside this class, by HTTP method and
 * reads its body back as UTF-8. It then checks RequestQueryUtil's query parsing and whether
 * WrapperForInsecureClassloader returns a stream for a plain name and for one that climbs with
 * "..".
 */
package org.httpobjects.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.httpobjects.Response;
import org.httpobjects.test.MockRequest;
import org.httpobjects.util.impl.ClassResourceLoader;
import org.httpobjects.util.impl.WrapperForInsecureClassloader;

import java.nio.charset.StandardCharsets;

/** Serving a class-path page by HTTP method with its MIME type, reading a query, refusing ".." paths. */
@RunWith(RobolectricTestRunner.class)
public class HttpObjectUtilTest {
	@Test
	public void servesClasspathPagesAndParsesQueries() throws Exception {
		ClasspathResourceObject page = new ClasspathResourceObject("/index", "index.html", HttpObjectUtilTest.class);
		// "GET" must map to a method the object answers, giving code 200 and type text/html.
		Response get = HttpObjectUtil.invokeMethod(page, Method.fromString("GET"), new MockRequest(page, "/index"));
		assertEquals(200, get.code().value());
		assertEquals("text/html", get.representation().contentType());
		// The expected body ends in a newline, so the resource file must keep its trailing line
		// break.
		assertEquals("<html><body>六家旺</body></html>\n", new String(HttpObjectUtil.toByteArray(get.representation()), StandardCharsets.UTF_8));
		assertNull(HttpObjectUtil.invokeMethod(page, Method.POST, new MockRequest(page, "/index"))); // no default answer was given
		// An unknown method name yields null, not an exception.
		assertNull(Method.fromString("BREW"));

		// The percent escapes decode as UTF-8 to 带鱼, a key with no "=" maps to null, and the
		// printed map keeps the query's order.
		assertEquals("{q=带鱼, page=2, all=null}", RequestQueryUtil.getUrlParameters("/search?q=%E5%B8%A6%E9%B1%BC&page=2&all").toString());

		WrapperForInsecureClassloader loader = new WrapperForInsecureClassloader(new ClassResourceLoader(HttpObjectUtilTest.class));
		assertNotNull(loader.getResourceAsStream("index.html"));
		// Refused with null even though the path leads back to the same folder.
		assertNull(loader.getResourceAsStream("../util/index.html"));
	}
}
