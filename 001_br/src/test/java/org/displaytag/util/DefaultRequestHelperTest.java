/*
 * Checks DefaultRequestHelper over Spring mock objects: how getHref encodes parameters, how
 * getIntParameter treats bad input, and that getParameterMap leaves the request values alone.
 * JUnit builds a new instance for each test, so each test gets fresh mocks.
 */
package org.displaytag.util;

import static org.junit.Assert.*;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class DefaultRequestHelperTest
{

    private final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/lista");

    private final MockHttpServletResponse response = new MockHttpServletResponse();

    private final DefaultRequestHelper helper = new DefaultRequestHelper(request, response);

    @Test
    public void getHrefEncodesParametersInTheResponseEncoding()
    {
        request.addParameter("nome", "João & Ana");
        response.setCharacterEncoding("ISO-8859-1");
        // In ISO-8859-1 the accented letter is the single byte %E3, the ampersand becomes %26 and
        // spaces become +.
        assertEquals("http://localhost/lista?nome=Jo%E3o+%26+Ana", helper.getHref().toString());
        // A wrapper that reports no character encoding makes the helper encode the same value as
        // UTF-8, giving the two bytes %C3%A3.
        HttpServletResponse semCodificacao = new HttpServletResponseWrapper(response)
        {
            public String getCharacterEncoding()
            {
                return null;
            }
        };
        assertEquals("http://localhost/lista?nome=Jo%C3%A3o+%26+Ana",
            new DefaultRequestHelper(request, semCodificacao).getHref().toString());
    }

    @Test
    public void getIntParameterGivesNullWhenAbsentOrNotANumber()
    {
        request.addParameter("pagina", "3");
        request.addParameter("ordem", "x");
        assertEquals(Integer.valueOf(3), helper.getIntParameter("pagina"));
        // A value that is not a number gives null, like an absent one, rather than an exception.
        assertNull(helper.getIntParameter("ordem"));
        assertNull(helper.getIntParameter("ausente"));
    }

    @Test
    public void getParameterMapLeavesTheRequestArrays()
    {
        String[] valores = {"a b", "c"};
        request.addParameter("v", valores);
        Map mapa = helper.getParameterMap();
        // The map holds encoded copies with the space turned into +, while the request still
        // returns the raw values.
        assertArrayEquals(new String[]{"a+b", "c"}, (String[]) mapa.get("v"));
        assertArrayEquals(new String[]{"a b", "c"}, request.getParameterValues("v"));
    }
}
