/*
 * Tests two renderers driven by view objects on a shared ApplicationModule.
 * DynamicListFieldRenderer maps a row's attribute value to the display column of the matching row
 * in a named view object. DynamicListInputField renders an HTML SELECT from a list query. setUp
 * builds one three-row table and two view objects on a single PostgreSQL connection that stays
 * open until tearDown; each rendering uses a fresh renderer, data source and row.
 */
package it.belvafen.jfc.renderers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.belvafen.jfc.TestDb;

import java.sql.Connection;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.Row;
import oracle.jdeveloper.html.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RenderersTest {
	private static Connection conn;
	private static ApplicationModule am;

	@BeforeClass
	public static void setUp() throws Exception {
		conn = TestDb.pg();
		TestDb.run(conn, "drop table if exists rnd_stato",
				"create table rnd_stato (codice varchar(5), descrizione varchar(40), ordine int)",
				"insert into rnd_stato values ('A', 'Aperto', 1), ('C', 'Chiuso', 2), ('S', 'Sospeso', 3)");
		am = new ApplicationModule(conn);
		// The two views key the same rows differently, StatiView by the varchar codice and
		// OrdiniView by the int ordine, so both a String and an Integer value are covered.
		am.createViewObjectFromQueryStmt("StatiView", "select codice, descrizione from rnd_stato");
		am.createViewObjectFromQueryStmt("OrdiniView", "select ordine, descrizione from rnd_stato");
	}

	@AfterClass
	public static void tearDown() throws Exception {
		conn.close();
	}

	/**
	 * VIEW_OBJECT names the view, DATA_ATTRIBUTE the column compared with the row's value, and
	 * DISPLAY_ATTRIBUTE, always descrizione here, the column whose text is returned.
	 */
	private static AttributeDef attributo(String nome, Class tipo, String vista, String dato) {
		AttributeDef def = new AttributeDef(nome, tipo);
		def.setProperty("VIEW_OBJECT", vista);
		def.setProperty("DATA_ATTRIBUTE", dato);
		def.setProperty("DISPLAY_ATTRIBUTE", "descrizione");
		return def;
	}

	/**
	 * The row carries only the attribute named by the definition, set to the value under test.
	 */
	private static String rendi(AttributeDef def, Object valore) {
		DynamicListFieldRenderer r = new DynamicListFieldRenderer();
		r.setAttributeDef(def);
		r.setDataSource(new DataSource(am));
		Row row = new Row();
		row.setAttribute(def.getName(), valore);
		return r.renderToString(row);
	}

	@Test
	public void fieldRendererShowsDisplayColumnOfMatchingRow() {
		// 'C' matches codice C, giving Chiuso; Integer 3 matches ordine 3, giving Sospeso.
		assertEquals("Chiuso", rendi(attributo("STATO", String.class, "StatiView", "codice"), "C"));
		assertEquals("Sospeso", rendi(attributo("ORD", Integer.class, "OrdiniView", "ordine"), Integer.valueOf(3)));
	}

	@Test
	public void fieldRendererAnswersNoneNotFoundAndMissingView() {
		// A null value yields "None". An unmatched value containing an apostrophe yields "Not
		// Found" rather than an error. An unknown view yields a message naming it.
		assertEquals("None", rendi(attributo("STATO", String.class, "StatiView", "codice"), null));
		assertEquals("Not Found", rendi(attributo("STATO", String.class, "StatiView", "codice"), "X'Y"));
		assertEquals("Could not find NessunaView.", rendi(attributo("STATO", String.class, "NessunaView", "codice"), "C"));
	}

	@Test
	public void inputFieldRendersListQueryRows() {
		AttributeDef def = new AttributeDef("STATO", String.class);
		// LIST_QUERY supplies the options. DATA_COLUMN becomes each OPTION VALUE and
		// DISPLAY_COLUMN its label; order by ordine fixes the order A, C, S.
		def.setProperty("LIST_QUERY", "select codice, descrizione from rnd_stato order by ordine");
		def.setProperty("DISPLAY_COLUMN", "descrizione");
		def.setProperty("DATA_COLUMN", "codice");
		DynamicListInputField f = new DynamicListInputField();
		f.setAttributeDef(def);
		f.setDataSource(new DataSource(am));
		Row row = new Row();
		row.setAttribute("STATO", "C");
		String html = f.renderToString(row);
		// The row's value C marks its option SELECTED.
		assertEquals("<SELECT NAME=\"STATO\">\n"
				+ "<OPTION VALUE=\"A\">Aperto</OPTION>\n"
				+ "<OPTION VALUE=\"C\" SELECTED>Chiuso</OPTION>\n"
				+ "<OPTION VALUE=\"S\">Sospeso</OPTION>\n"
				+ "</SELECT>", html);
		// With CONTROL_TYPE LIST the SELECT gains SIZE, here 3, one per option.
		def.setProperty("CONTROL_TYPE", "LIST");
		assertTrue(f.renderToString(row).startsWith("<SELECT NAME=\"STATO\" SIZE=\"3\">"));
	}
}
