/*
 * Reads an XML stream into Country objects, one for each element named country, using its value
 * attribute as the code and its trimmed text content as the name. The whole stream is parsed into
 * a DOM first, and the elements are then walked in document order. When no country element exists
 * the method returns null rather than an empty list, so callers must check for null.
 */
package com.welrevan.visa.req.country;

import com.welrevan.visa.req.model.Country;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class CountryParser {
    private static String tagName = "country";

    public final ArrayList<Country> parseCountries(InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {
        NodeList nodeList = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream)
                .getElementsByTagName(tagName);
        int length = nodeList.getLength();
        if (length > 0) {
            ArrayList<Country> countries = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                Node node = nodeList.item(i);
                // Every country element needs a value attribute; without one getNamedItem returns
                // null and the next call throws.
                Node valueAttribute = node.getAttributes().getNamedItem("value");
                String codeName = valueAttribute.getNodeValue();
                CharSequence text = node.getTextContent();
                // trim leading and trailing characters up to ' '
                int end = text.length() - 1;
                int start = 0;
                boolean startFound = false;
                // Advances start past characters at or below space, then moves end back the same
                // way; for "  France " start stops at 2 and end at 7, giving "France". An
                // all-blank or empty text leaves start past end, so the name is empty.
                while (start <= end) {
                    boolean isBlank = text.charAt(startFound ? end : start) <= ' ';
                    if (!startFound) {
                        if (!isBlank) {
                            startFound = true;
                        } else {
                            start++;
                        }
                    } else {
                        if (!isBlank) {
                            break;
                        }
                        end--;
                    }
                }
                String name = text.subSequence(start, end + 1).toString();
                countries.add(new Country(name, codeName));
            }
            return countries;
        }
        return null;
    }
}
