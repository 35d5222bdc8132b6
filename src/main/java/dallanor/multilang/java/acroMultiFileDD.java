/*
 * Loads a dictionary from comma-separated text, read from a file or a supplied stream. The first
 * record names the columns, and each later record becomes an entry through addDisplayValue until
 * the end of input or a blank line. Fields are split on commas outside quotes and then unquoted
 * and unescaped by decodeStr, the inverse of encodeStr.
 */
package dallanor.multilang.java;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class acroMultiFileDD extends acroMultiDD {

	private String FFileName;
	/**
	 * Quote character passed to decodeStr when fields are read.
	 */
	private char FQuoteChar = '"';
	/**
	 * When set, buildingDD reads this stream instead of opening FFileName and closes it
	 * afterwards.
	 */
	private InputStream FFileStream = null;

	public String getFileName() {
		return FFileName;
	}

	public void setFileName(String value) {
		FFileName = value;
	}

	public InputStream getFileStream() {
		return FFileStream;
	}

	public void setFileStream(InputStream stream) {
		FFileStream = stream;
	}

	private static boolean isToken(char AChar, char AToken)
	{
		return AChar == AToken;
	}

	public static String encodeStr(String Source) {
		return encodeStr(Source, '"');
	}

	// quotes the value, doubling quote chars and escaping \n, \r, \0 and % as %c, %n, %0 and %%
	public static String encodeStr(String Source, char AQuoteChar) {
		int n = Source.length();
		StringBuilder Result = new StringBuilder();
		// Each character expands to at most two, plus the two quotes, so n * 2 + 4 chars cannot
		// overflow; j counts the chars actually written.
		Result.setLength(n * 2 + 4);
		int PResult = 0;
		int i, j;
		char c;
		j = 0;
		int P = 0;
		i = 0;
		Result.setCharAt(PResult, AQuoteChar);
		PResult++;
		j++;
		// Example: a"b followed by a newline encodes to "a""b%c".
		while (i < n) {
			c = Source.charAt(P);

			if (isToken(c, AQuoteChar)) {
				Result.setCharAt(PResult, AQuoteChar);
				PResult++;
				j++;
				Result.setCharAt(PResult, AQuoteChar);
				PResult++;
				j++;
			} else if (isToken(c, '\n')) {
				Result.setCharAt(PResult, '%');
				PResult++;
				j++;
				Result.setCharAt(PResult, 'c');
				PResult++;
				j++;
			} else if (isToken(c, '\r')) {
				Result.setCharAt(PResult, '%');
				PResult++;
				j++;
				Result.setCharAt(PResult, 'n');
				PResult++;
				j++;
			} else if (isToken(c, '\0')) {
				Result.setCharAt(PResult, '%');
				PResult++;
				j++;
				Result.setCharAt(PResult, '0');
				PResult++;
				j++;
			} else if (isToken(c, '%')) {
				Result.setCharAt(PResult, '%');
				PResult++;
				j++;
				Result.setCharAt(PResult, '%');
				PResult++;
				j++;
			} else {
				Result.setCharAt(PResult, c);
				PResult++;
				j++;
			}

			i++;
			P++;
		}
		// The closing quote is counted in j only, as nothing follows it.
		Result.setCharAt(PResult, AQuoteChar);
		j++;
		return Result.substring(0, j);
	}

	public static String decodeStr(String Source) throws Exception {
		return decodeStr(Source, '"');
	}

	public static String decodeStr(String Source, char AQuoteChar) throws Exception {
		int ALen = Source.length();
		StringBuilder Result;
		if (ALen <= 0) {
			return "";
		}
		int PResult = 0;
		int j = 0;
		int P = 0;

		// Exactly two quote chars, an empty quoted value, decode to "".
		if (!((ALen == 2) && (Source.charAt(P) == AQuoteChar) && (Source.charAt(1) == AQuoteChar)))
		{
			Result = new StringBuilder();
			// Decoding never lengthens the text, so the source length bounds the result.
			Result.setLength(ALen);
			char c;
			int i = 0;
			while (i < ALen) {
				c = Source.charAt(P);

				if (isToken(c, AQuoteChar))
				{
					i++;
					// A quote char at the very end closes the value and is dropped.
					if (i >= ALen) {
						break;
					}
					else {
						P++;
					}
					// A doubled quote char yields one literal quote char.
					if (isToken(Source.charAt(P), AQuoteChar)) {
						Result.setCharAt(PResult, AQuoteChar);
						j++;
						PResult++;
					} else {
						// a single quote char only delimits; process the following char normally
						continue;
					}
				} else {
					if (isToken(c, '%')) {
						i++;
						// A % at the very end is dropped.
						if (i >= ALen) {
							break;
						}
						else {
							P++;
						}
						c = Source.charAt(P);

						// Maps c to newline, n to carriage return, % to % and 0 to NUL; any other
						// char throws the format error. Example: "a""b%c" decodes to a"b and a
						// newline.
						if (isToken(c, 'c'))
							Result.setCharAt(PResult, '\n');
						else if (isToken(c, 'n'))
							Result.setCharAt(PResult, '\r');
						else if (isToken(c, '%'))
							Result.setCharAt(PResult, '%');
						else if (isToken(c, '0')) {
							Result.setCharAt(PResult, '\0');
						}
						else
							throw new Exception(acroMultiResources.S_CSVFormatError);
						j++;
						PResult++;
					} else {
						Result.setCharAt(PResult, c);
						j++;
						PResult++;
					}
				}
				i++;
				if (i >= ALen) {
					break;
				}
				else {
					P++;
				}
			}
		} else {
			return "";
		}

		return Result.substring(0, j);
	}

	private boolean readRecord(BufferedReader SR, List<String> SL) throws Exception {
		String S;
		boolean vIsInString;

		S = SR.readLine();
		// A blank line counts as end of input, so loading stops at the first empty line.
		if ((S == null) || (S.isEmpty()))
			return false;
		vIsInString = false;
		// SL is cleared only once a line is read, so on a false return it still holds the previous
		// record.
		SL.clear();

		// split on commas outside quoted sections
		int vIndex1 = 0;
		for (int i = 0; i < S.length(); i++) {
			String vValue;
			switch (S.charAt(i)) {
			case '"':
				// Each quote toggles the state, so a doubled quote inside a value toggles twice
				// and leaves the state unchanged.
				if (!vIsInString)
					vIsInString = true;
				else
					vIsInString = false;
				break;
			case ',':
				if (!vIsInString) {
					// A field is added only when a comma ends it; text after the last comma on the
					// line is not added.
					vValue = S.substring(vIndex1, i);
					vValue = decodeStr(vValue, FQuoteChar);
					SL.add(vValue);
					vIndex1 = i + 1;
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Subclasses can override this to open the source another way; this one opens FFileName and
	 * throws FileNotFoundException when the file is missing.
	 */
	protected InputStream buildFileStream() throws FileNotFoundException {
		return new FileInputStream(FFileName);
	}

	protected void buildingDD() throws Exception
	{
		super.buildingDD();
		int vDDKeyIndex = -1;
		int vLCIDIndex = -1;
		int vSeqNoIndex = -1;
		int vDisplayValueIndex = -1;
		
		InputStream fis;
		if (FFileStream != null) {
			fis = FFileStream;
		} else {
		fis = buildFileStream();
		}

		// Java resolves the charset name unicode to UTF-16, which honours a byte order mark.
		InputStreamReader isr = new InputStreamReader(fis, "unicode");
		try {
			BufferedReader SR = new BufferedReader(isr);
			List<String> SL = new ArrayList<String>();
			// An empty input leaves the dictionary as it was.
			if (!readRecord(SR, SL)) {
				return;
			}

			// the first record is the header naming the columns
			for (int i = 0; i < SL.size(); i++) {
				switch (SL.get(i)) {
				case "DDKey":
					vDDKeyIndex = i;
					break;
				case "CodePage":
					// CodePage and LCID fill the same column index; if both appear, the later
					// header wins.
					vLCIDIndex = i;
					break;
				case "LCID":
					vLCIDIndex = i;
					break;
				case "SeqNo":
					vSeqNoIndex = i;
					break;
				case "DisplayValue":
					vDisplayValueIndex = i;
					break;
				}
			}

			// SeqNo is optional; the other three columns are required.
			if (vDDKeyIndex == -1)
				throw new Exception(MessageFormat.format(acroMultiResources.S_NotFoundField, "DDKey"));
			if (vLCIDIndex == -1)
				throw new Exception(MessageFormat.format(acroMultiResources.S_NotFoundField, "LCID"));
			if (vDisplayValueIndex == -1)
				throw new Exception(MessageFormat.format(acroMultiResources.S_NotFoundField, "DisplayValue"));

			// Only the entries are cleared; LCIDs from earlier loads stay in the LCID list.
			FDD.clear();
			while (readRecord(SR, SL)) {
				// A record with fewer fields than a column index makes SL.get throw
				// IndexOutOfBoundsException.
				addDisplayValue(
						SL.get(vDDKeyIndex),
						SL.get(vLCIDIndex),
						(vSeqNoIndex == -1)?
								 "0"
								: SL.get(vSeqNoIndex),
								SL.get(vDisplayValueIndex)
						);
			}
		} finally {
			// Also runs on the early return, closing the reader and both streams.
			if (isr != null)
				isr.close();
			if (fis != null)
				fis.close();
			if (FFileStream != null)
				FFileStream.close();
		}
	}
}
