/*
 * Integration tests of the talent indexing service against the database of the standard connection
 * and the index folder under target/indices. Before each test the database is reset to three
 * people and the indexes are emptied. Each test then indexes people with a group code and either
 * reads the stored Lucene documents back through a text-search service over the talentos index, or
 * checks search results, totals, group filtering and progress counting.
 */
package br.gov.norvara.negocio.bancotalentos.util;

import static br.gov.norvara.negocio.bancotalentos.Exemplo.executar;
import static br.gov.norvara.negocio.bancotalentos.Exemplo.gravarPessoa;
import static org.junit.Assert.*;

import br.gov.norvara.exception.CDException;
import br.gov.norvara.negocio.bancotalentos.Exemplo;
import br.gov.norvara.negocio.bancotalentos.consultatalento.ResultadoConsultaTalento;
import br.gov.norvara.seguranca.UsuarioAutenticado;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.store.FSDirectory;
import org.junit.Before;
import org.junit.Test;

import bravavik.comum.util.biblioteca.Constantes;

public class ServicoDeIndexacaoDeTalentoTest {

	private static final String CONEXAO = Constantes.strCONEXAO;

	private final ServicoDeIndexacaoDeTalento servico = new ServicoDeIndexacaoDeTalento();

	/**
	 * Used only to read stored documents back by identifier, to check what the indexing service
	 * wrote.
	 */
	private final ServicoDePesquisaTextual pesquisa = new ServicoDePesquisaTextual("talentos");

	@Before
	public void prepararBancoEIndices() throws Exception {
		Exemplo.limparBanco();
		// gravarPessoa gives talent codes matricula * 100 + i, so person 1 has talents 100 and
		// 101, person 2 has talent 200 and person 3 has none.
		gravarPessoa(1, "Carla Dias", "Programação em Java", "Bancos de dados");
		gravarPessoa(2, "Ana Souza", "Java e fotografia");
		gravarPessoa(3, "Bruno Lima");
		servico.limparIndices();
	}

	/**
	 * Returns the talentos field of the person's document, or null when the index holds no
	 * document for that person.
	 */
	private String talentosIndexados(int pessoa) throws Exception {
		Document documento = pesquisa.recuperarDocumento("identificador", Integer.toString(pessoa));
		return documento == null ? null : documento.get("talentos");
	}

	private List<ResultadoConsultaTalento> pesquisar(String consulta, int usuario, int maximo,
			StringBuilder total, boolean filtroGrupo) throws Exception {
		return servico.executarPesquisa(consulta, new UsuarioAutenticado(usuario), maximo, total,
				filtroGrupo, CONEXAO);
	}

	/**
	 * Concatenates registration number, name and ';' per result, e.g. "2Ana Souza;1Carla Dias;",
	 * so a single assertEquals checks both content and order.
	 */
	private static String matriculas(List<ResultadoConsultaTalento> resultados) {
		StringBuilder texto = new StringBuilder();
		for (ResultadoConsultaTalento resultado : resultados) {
			texto.append(resultado.getMatricula()).append(resultado.getNome()).append(';');
		}
		return texto.toString();
	}

	@Test
	public void indexarTalentosGravaUmDocumentoPorPessoaSoComOsTextos() throws Exception {
		// Adds the value '12' to talent 100 under category 2, whose attribute has data type 'N';
		// the expected text below leaves it out, so values of that attribute are not indexed.
		executar("INSERT INTO ATRIBUTO_TALENTO_VALORADO VALUES (100, 2, '12')");
		servico.indexarTalentos(1, 10, CONEXAO);
		// Each text is appended after a space, in talent code order: " Programação em Java" from
		// talent 100, then " Bancos de dados" from talent 101.
		assertEquals(" Programação em Java Bancos de dados", talentosIndexados(1));
		Document documento = pesquisa.recuperarDocumento("identificador", "1");
		assertEquals("10", documento.get("grupo"));
		assertNotNull(documento.get("ultimaIndexacao"));

		// After talent 101 loses its value, reindexing must replace the person's document rather
		// than add one: the text shrinks and a search on identificador:1 counts a single hit.
		executar("DELETE FROM ATRIBUTO_TALENTO_VALORADO WHERE CODIGO_TALENTO = 101");
		servico.indexarTalentos(1, 10, CONEXAO);
		assertEquals(" Programação em Java", talentosIndexados(1));
		StringBuilder total = new StringBuilder();
		pesquisar("identificador:1", 0, 10, total, false);
		assertEquals("1", total.toString());

		// A person with no talents still gets a document, with empty text; person 2 was never
		// indexed, so it has none.
		servico.indexarTalentos(3, 10, CONEXAO);
		assertEquals("", talentosIndexados(3));
		assertNull(talentosIndexados(2));
	}

	@Test(expected = CDException.class)
	public void indexarTalentosComConexaoDesconhecidaDisparaCDException() throws Exception {
		// An unknown connection name must reach the caller as CDException.
		servico.indexarTalentos(1, 10, "ConexaoInexistente");
	}

	@Test
	public void indexarEmLoteContinuaDoAndamentoRegistrado() throws Exception {
		DadosIndexacaoManual dados = new DadosIndexacaoManual();
		dados.setQuantidadeProcessada(5);
		// Each array is a registration number and group pair; counting resumes from the recorded
		// 5, so two people give 7.
		servico.indexarTalentosEmLoteComAtualizacaoDoAndamento(
				Arrays.asList(new Integer[] { 1, 10 }, new Integer[] { 2, 20 }), CONEXAO, dados);
		assertEquals("7", dados.getQuantidadeProcessada());
		Properties andamento = new Properties();
		// The same count is written to the progress file, where it can be loaded as a plain
		// properties file.
		FileInputStream entrada = new FileInputStream("target/indices/andamentoIndexacaoManual.properties");
		andamento.load(entrada);
		entrada.close();
		assertEquals("7", andamento.getProperty("quantidadeProcessada"));
		assertEquals(" Java e fotografia", talentosIndexados(2));

		DadosIndexacaoManual semAndamento = new DadosIndexacaoManual();
		// With no recorded progress the count is null, so counting starts from zero and one person
		// gives "1".
		servico.indexarTalentosEmLoteComAtualizacaoDoAndamento(
				Arrays.<Integer[]> asList(new Integer[] { 3, 10 }), CONEXAO, semAndamento);
		assertEquals("1", semAndamento.getQuantidadeProcessada());
	}

	@Test
	public void limparIndicesEsvaziaOIndiceMasNaoComOutroEscritorAberto() throws Exception {
		servico.indexarTalentos(1, 10, CONEXAO);
		servico.limparIndices();
		assertNull(talentosIndexados(1));

		// A second IndexWriter on the same directory holds the Lucene write lock, so limparIndices
		// must fail with CDException; closing it in finally frees the lock for later tests.
		FSDirectory diretorio = FSDirectory.open(new File("target/indices/talentos"));
		IndexWriter outroEscritor = new IndexWriter(diretorio, new IndexWriterConfig(
				ConfiguracaoDaIndexacaoTextual.getVersaoImplementacao(), ConfiguracaoDaIndexacaoTextual
						.getAnalisadorSintatico()));
		try {
			servico.limparIndices();
			fail("o índice estava bloqueado por outro escritor");
		} catch (CDException e) {
			// esperado
		} finally {
			outroEscritor.close();
		}
	}

	@Test
	public void executarPesquisaRespeitaLimiteEGruposPermitidos() throws Exception {
		// Persons 1 and 2 mention java, in groups 10 and 20; person 3 has no texts.
		servico.indexarTalentos(1, 10, CONEXAO);
		servico.indexarTalentos(2, 20, CONEXAO);
		servico.indexarTalentos(3, 10, CONEXAO);
		// The builder starts with junk; the assertions show the service replaces its content
		// instead of appending to it.
		StringBuilder total = new StringBuilder("lixo");
		// With a limit of 2 both hits come back, in name order.
		assertEquals("2Ana Souza;1Carla Dias;", matriculas(pesquisar("java", 99, 2, total, false)));
		assertEquals("2", total.toString());
		// With a limit of 1, below the 2 hits, the list is empty while the total still reports 2.
		assertTrue(pesquisar("java", 99, 1, total, false).isEmpty());
		assertEquals("2", total.toString());
		// No hit gives an empty list and a total of 0.
		assertTrue(pesquisar("inexistente", 99, 1, total, false).isEmpty());
		assertEquals("0", total.toString());

		// User 99 may search groups 10 and 30 and user 98 group 20; no document is in group 30.
		executar("INSERT INTO GRUPO_PERMITIDO_USUARIO VALUES (99, 10), (99, 30), (98, 20)");
		// Filtered by group, user 99 sees only person 1 and user 98 only person 2.
		assertEquals("1Carla Dias;", matriculas(pesquisar("java", 99, 10, total, true)));
		assertEquals("2Ana Souza;", matriculas(pesquisar("java", 98, 10, total, true)));
		pesquisar("java", 97, 10, total, true);
		assertEquals("2", total.toString());
	}

	@Test(expected = ParseException.class)
	public void executarPesquisaComConsultaMalFormadaDisparaParseException() throws Exception {
		// The unbalanced parenthesis reaches the query parser, and its ParseException propagates
		// as is, not wrapped in CDException.
		pesquisar("java AND (", 99, 10, new StringBuilder(), false);
	}
}
