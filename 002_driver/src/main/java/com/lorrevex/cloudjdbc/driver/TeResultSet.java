/*
 * Parses the whole result file into a DOM, checks that the root is resultset, and adds a VARCHAR
 * column for each column element in document order. Each row element must hold exactly as many
 * value elements as there are columns, or the result is rejected with an XMLException. Every
 * failure, including parse and read errors, surfaces as XMLException.
 */
package com.lorrevex.cloudjdbc.driver;

import com.lorrevex.cloudjdbc.exceptions.XMLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.File;
import java.io.IOException;
import java.sql.Types;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A result set read from the host's result file:
 * <pre>
 * &lt;resultset&gt;
 *   &lt;column&gt;ID&lt;/column&gt;&lt;column&gt;NAME&lt;/column&gt;
 *   &lt;row&gt;&lt;value&gt;2&lt;/value&gt;&lt;value null="true"/&gt;&lt;/row&gt;
 * &lt;/resultset&gt;
 * </pre>
 * Each value is text; a value marked null is SQL NULL, an empty one empty text.
 */
public class TeResultSet extends TeStaticArrayResultSet {

    public TeResultSet(File resultFile) throws XMLException {
        Element root;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // fails with the exception instead of also printing it
            builder.setErrorHandler(new DefaultHandler());
            root = builder.parse(resultFile).getDocumentElement();
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new XMLException("the result can't be read: "+e.getMessage(), e);
        }
        if (!root.getTagName().equals("resultset")) {
            throw new XMLException("not a result set: <"+root.getTagName()+">");
        }
        // getElementsByTagName searches all descendants, not just direct children, so nested
        // column elements are counted too.
        NodeList columns = root.getElementsByTagName("column");
        for (int xx = 0; xx < columns.getLength(); xx++) {
            addColumn(columns.item(xx).getTextContent(), Types.VARCHAR, Integer.MAX_VALUE, 0);
        }
        NodeList rows = root.getElementsByTagName("row");
        for (int xx = 0; xx < rows.getLength(); xx++) {
            NodeList values = ((Element) rows.item(xx)).getElementsByTagName("value");
            // With two columns and a row holding one value, the message reads "row 1 has 1 values
            // for 2 columns"; numbering starts at 1.
            if (values.getLength() != columns.getLength()) {
                throw new XMLException("row "+(xx+1)+" has "+values.getLength()+" values for "+columns.getLength()+" columns");
            }
            Object[] row = new Object[values.getLength()];
            for (int yy = 0; yy < row.length; yy++) {
                Element value = (Element) values.item(yy);
                // Only the presence of the null attribute matters, so even null="false" yields SQL
                // NULL; without it, an empty element gives "".
                row[yy] = value.hasAttribute("null") ? null : value.getTextContent();
            }
            addRow(row);
        }
    }
}
