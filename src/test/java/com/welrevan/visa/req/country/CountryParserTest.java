/*
 * Checks that CountryParser takes each country element's trimmed text as the name and its value
 * attribute as the code, and that it returns null when the XML holds no country element.
 */
package com.welrevan.visa.req.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welrevan.visa.req.model.Country;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class CountryParserTest {

    private static ArrayList<Country> parse(String xml) throws Exception {
        return new CountryParser().parseCountries(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void namesAreTrimmedCodesComeFromValueAndNoCountryGivesNull() throws Exception {
        // The leading newline, spaces and tab are trimmed; an all-blank entry still yields a
        // Country, with an empty name.
        ArrayList<Country> countries = parse("<countries><country value=\"New_Zealand\">\n  New Zealand\t</country>"
                + "<country value=\"Blank\">   </country></countries>");
        assertEquals(2, countries.size());
        assertEquals("New Zealand", countries.get(0).getName());
        assertEquals("New_Zealand", countries.get(0).getCodeName());
        assertEquals("", countries.get(1).getName());

        assertNull(parse("<countries><state value=\"Texas\">Texas</state></countries>"));
    }
}
