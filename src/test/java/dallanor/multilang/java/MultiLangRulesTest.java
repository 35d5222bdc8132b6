/*
 * Tests the multilang library in plain JUnit. It checks the class registry's nearest-ancestor
 * lookup under many registration orders, the quoted string encoding used in .lng rows, the
 * rejection of headers that lack a required field, and engine start-up from a file. It also checks
 * that a display value given as a key is translated back through its key. Some tests change static
 * library state such as acroMultiGlobal.LCID and the registry. The registry test unregisters every
 * class so that each round ends with a count of zero.
 */
package dallanor.multilang.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The library's own rules, outside Android. */
public class MultiLangRulesTest {
	/**
	 * The hierarchy is A, then B and C below it, with B2 as a second child of A.
	 */
	static class A {}
	static class B extends A {}
	static class C extends B {}
	static class B2 extends A {}

	private static final List<Class<?>> ORDER = Arrays.asList(A.class, B.class, C.class, B2.class);

	@Test
	public void registryFindsNearestAncestorInAnyOrder() throws Exception {
		// Each row is a different registration order, and the lookups must give the same answers
		// for all of them.
		int[][] orders = {{0, 1, 2, 3}, {2, 1, 0, 3}, {1, 3, 2, 0}, {3, 2, 0, 1}, {2, 0, 3, 1}, {1, 2, 3, 0}};
		for (int[] order : orders) {
			for (int i : order)
				acroMultiClassMethodStorage.registerClassMethod(ORDER.get(i), null);
			assertSame(C.class, acroMultiClassMethodStorage.getNearstClassMethod(C.class).Class);
			assertSame(B2.class, acroMultiClassMethodStorage.getNearstClassMethod(B2.class).Class);
			// An anonymous subclass of A is not registered, so it resolves to A.
			assertSame(A.class, acroMultiClassMethodStorage.getNearstClassMethod(new A() {}.getClass()).Class);
			assertNull(acroMultiClassMethodStorage.getNearstClassMethod(String.class));
			acroMultiClassMethodStorage.unRegisterClassMethod(B.class);
			assertSame(C.class, acroMultiClassMethodStorage.getNearstClassMethod(C.class).Class);
			// After B is unregistered, C's Parent is relinked to A.
			assertSame(A.class, acroMultiClassMethodStorage.getClassMethod(C.class).Parent.Class);
			acroMultiClassMethodStorage.unRegisterClassMethod(C.class);
			assertSame(A.class, acroMultiClassMethodStorage.getNearstClassMethod(C.class).Class);
			acroMultiClassMethodStorage.unRegisterClassMethod(A.class);
			assertSame(B2.class, acroMultiClassMethodStorage.getNearstClassMethod(B2.class).Class);
			assertNull(acroMultiClassMethodStorage.getNearstClassMethod(C.class));
			acroMultiClassMethodStorage.unRegisterClassMethod(B2.class);
			// All four classes are gone, so the next order starts from an empty registry.
			assertEquals(0, acroMultiClassMethodStorage.getCount());
		}
	}

	@Test
	public void encodeAndDecodeRoundTrip() throws Exception {
		String s = "say \"hi\"\n100% done\r\0end";
		String encoded = acroMultiFileDD.encodeStr(s);
		// The encoded form is quoted, doubles quotes and %, and writes \n as %c, \r as %n and \0
		// as %0.
		assertEquals("\"say \"\"hi\"\"%c100%% done%n%0end\"", encoded);
		assertEquals(s, acroMultiFileDD.decodeStr(encoded));
		assertEquals("", acroMultiFileDD.decodeStr("\"\""));
		try {
			// An escape that is not known must fail with the CSV format error.
			acroMultiFileDD.decodeStr("\"50%x\"");
			fail("unknown escape accepted");
		} catch (Exception e) {
			assertEquals(acroMultiResources.S_CSVFormatError, e.getMessage());
		}
	}

	private static byte[] lng(String... lines) {
		// Builds .lng content as a BOM followed by CRLF-terminated lines, all encoded as UTF-16LE.
		return ("\uFEFF" + String.join("\r\n", lines) + "\r\n").getBytes(StandardCharsets.UTF_16LE);
	}

	@Test
	public void headerWithoutRequiredFieldFails() throws Exception {
		// Each header lacks the field named second in its pair, and the error message must name
		// that field.
		String[][] headers = {{"\"LCID\",\"DisplayValue\",", "DDKey"}, {"\"DDKey\",\"DisplayValue\",", "LCID"},
				{"\"DDKey\",\"CodePage\",", "DisplayValue"}};
		for (String[] h : headers) {
			acroMultiFileDD dd = new acroMultiFileDD();
			dd.setFileStream(new ByteArrayInputStream(lng(h[0], "\"a\",\"b\",")));
			try {
				dd.buildDD();
				fail("built without " + h[1]);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains(h[1]));
			}
		}
	}

	@Test
	public void engineLoadsAFileOutsideAndroid() throws Exception {
		File file = File.createTempFile("unicode", ".lng");
		Files.write(file.toPath(), lng("\"DDKey\",\"LCID\",\"SeqNo\",\"DisplayValue\",",
				"\"Settings\",\"2052\",\"0\",\"设置\",", "\"Settings\",\"1028\",\"\",\"設置\","));
		Locale old = Locale.getDefault();
		// With the default locale set to Taiwan, init picks 1028. The locale is restored and the
		// file deleted in finally, and an empty SeqNo is accepted.
		Locale.setDefault(Locale.TAIWAN);
		try {
			acroMultiEngine.init(file.getPath());
		} finally {
			Locale.setDefault(old);
			file.delete();
		}
		assertEquals(1028, acroMultiGlobal.LCID);
		assertEquals("設置", acroMultiGlobal.getDisplayValue("Settings"));
		assertEquals("设置", acroMultiGlobal.DD.getDisplayValue("Settings", 2052));
		// A key with no entry returns the key itself.
		assertEquals("Missing", acroMultiGlobal.getDisplayValue("Missing"));
	}

	@Test
	public void propertyGivenAnotherKeyIsTranslatedFromThatKey() throws Exception {
		acroMultiFileDD dd = new acroMultiFileDD();
		dd.setFileStream(new ByteArrayInputStream(lng("\"DDKey\",\"LCID\",\"SeqNo\",\"DisplayValue\",",
				"\"Open\",\"2052\",\"0\",\"打开\",", "\"Open\",\"1033\",\"0\",\"Open\",",
				"\"Close\",\"2052\",\"0\",\"关闭\",", "\"Close\",\"1033\",\"0\",\"Close\",")));
		dd.buildDD();
		Object view = new Object();
		assertEquals("打开", acroMultiDDKeyStorage.getDisplayValue(dd, "Open", 2052, 0, view, "Text"));
		assertEquals("关闭", acroMultiDDKeyStorage.getDisplayValue(dd, "Close", 2052, 0, view, "Text"));
		// "关闭" is a 2052 display value, not a key; it is traced back to "Close" and translated for
		// 1033.
		assertEquals("Close", acroMultiDDKeyStorage.getDisplayValue(dd, "关闭", 1033, 0, view, "Text"));
	}
}
