package br.gov.norvara.negocio.bancotalentos.util;

import br.gov.norvara.exception.CDException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TotalHitCountCollector;
import org.apache.lucene.store.FSDirectory;

/**
 * Serviço de Pesquisa textual, para operação apenas de leitura sobre os índices. <br>
 * Observação: a leitura é independente da operação de indexação,<br>
 * logo pode ser realizada ao mesmo tempo em que a indexação é realizada.<br>
 */
public class ServicoDePesquisaTextual {

	/**
	 * Every query opens and closes its own reader, so each search sees the latest commit. No
	 * reader is cached between searches.
	 */
	private static Log log = LogFactory.getLog(ServicoDePesquisaTextual.class.getName());

	private QueryParser parser = null;

	/**
	 * Construtor de classe
	 * 
	 * @param campoPadraoParaTermosDePesquisa
	 */
	public ServicoDePesquisaTextual(String campoPadraoParaTermosDePesquisa) {

		// criar o parser de consultas
		// observação importante: deve-se utilizar o mesmo analisador sintático que foi utilizado no
		// momento da indexação. Do contrário poderão ocorrer inconsistências na pesquisa,
		// desde o eventual não acesso a documentos que contêm determinado "termo"
		this.parser = new QueryParser(ConfiguracaoDaIndexacaoTextual.getVersaoImplementacao(),
				campoPadraoParaTermosDePesquisa, ConfiguracaoDaIndexacaoTextual.getAnalisadorSintatico());
	}

	/**
	 * Returns the first document whose field holds exactly this term, or null if none does. The
	 * term is not analyzed.
	 */
	public Document recuperarDocumento(String campo, String conteudo) throws IOException,
			CDException {
		IndexSearcher searcher = null;
		try {
			// inicializar pesquisa
			searcher = inicializarPesquisa();

			TermQuery term = new TermQuery(new Term(campo, conteudo));

			// busca pelo campo
			TopDocs doc = searcher.search(term, 1);
			if (doc != null && doc.totalHits > 0 && doc.scoreDocs.length > 0) {
				return searcher.doc(doc.scoreDocs[0].doc);
			}
		} finally {
			finalizarPesquisa(searcher);
		}
		return null;
	}

	private IndexSearcher inicializarPesquisa() throws IOException, CDException {
		// Opening a reader fails with an IOException if the index has never been committed.
		return new IndexSearcher(IndexReader.open(FSDirectory
				.open(new File(ConfiguracaoDaIndexacaoTextual.getInstance()
						.getCaminhoParaIndicesTextuais()))));
	}

	private void finalizarPesquisa(IndexSearcher searcher) throws IOException {
		if (searcher != null) {
			searcher.close();
			// o leitor passado ao construtor não é fechado pelo searcher
			searcher.getIndexReader().close();
		}
	}

	/**
	 * Criar critério para pesquisa textual.
	 * 
	 * @param queryString
	 *            texto para critério da pesquisa. EX: queryString = "(estratégico OR
	 *            orientações) AND ( parágrafoTes* OR periodida* OR melhor*)"
	 * @param condicao
	 *            obrigatório, proibido ou opcional.
	 * 
	 * @return critério de pesquisa textual.
	 * 
	 * @throws ParseException
	 *             erro de análise sintática, caso algum caracter especial não esteja devidamente
	 *             "escapado".
	 */
	public BooleanQuery criarCriterioPesquisaTextual(String queryString, BooleanClause.Occur condicao)
			throws ParseException {
		// Analisar a consulta com o parser do lucene
		Query query = parser.parse(queryString);

		// identificar o tipo de conexão, como OU / E(defaul)
		BooleanQuery queryPesquisaTextual = new BooleanQuery();
		// The parsed query is wrapped as a single clause, so more criteria can be added later with
		// their own Occur.
		queryPesquisaTextual.add(query, condicao);

		return queryPesquisaTextual;
	}

	/**
	 * Adiciona um critério para pesquisa textual.
	 * 
	 * @param queryString
	 *            texto para critério da pesquisa.
	 * @param condicao
	 *            obrigatório, proibido ou opcional.
	 * @param queryPesquisaTextualExistente
	 *            query ao qual deverá se adicionada a condição.
	 * 
	 * @return queryPesquisaTextual - query existente alterada.
	 */
	public BooleanQuery adicionarCriterioPesquisaTextual(String queryString, BooleanClause.Occur condicao,
			BooleanQuery queryPesquisaTextualExistente) throws ParseException {
		// Analisar a consulta com o parser do lucene
		Query query = parser.parse(queryString);

		// identificar o tipo de conexão, como OU / E(defaul)
		queryPesquisaTextualExistente.add(query, condicao);

		// The query passed in is modified in place and also returned.
		return queryPesquisaTextualExistente;
	}

	/**
	 * Retorna a quantidade total de documentos encontrados de acordo com o critério de
	 * pesquisa enviado
	 * 
	 * @param query
	 *            - comando executado na pesquisa
	 * @return número total de resultados
	 * @throws IOException
	 */
	public int numeroTotalResultado(BooleanQuery query) throws IOException, CDException {

		IndexSearcher searcher = null;
		try {
			// inicializar pesquisa
			searcher = inicializarPesquisa();

			// retornar apenas a quantidade total de documentos
			// em que há ocorrência do "termo"
			TotalHitCountCollector totalHitCountCollector = new TotalHitCountCollector();
			// Only counts hits, with no scoring or document loading, so the limit check is done
			// before fetching anything.
			searcher.search(query, totalHitCountCollector);

			return totalHitCountCollector.getTotalHits();
		} finally {
			finalizarPesquisa(searcher);
		}
	}

	/**
	 * Retorna a lista de documentos correspondentes a pesquisa Limitar o número de recuperados
	 * usando o numeroMaximoDeResultado
	 * 
	 * @param query
	 *            - comando executado na pesquisa
	 * @param numeroMaximoDeResultado
	 *            - limitador de resultado
	 * @return lista de documentos
	 * @throws IOException
	 */

	@SuppressWarnings("deprecation")
	public List<Document> recuperarDocumentosAteOLimite(BooleanQuery query,
			int numeroMaximoDeResultado) throws IOException, CDException {

		IndexSearcher searcher = null;
		List<Document> resultado = null;

		try {
			// inicializar pesquisa
			searcher = inicializarPesquisa();

			// At most this many top-scoring hits are returned, in score order. The limit must be
			// at least 1, or Lucene throws.
			TopDocs hits = searcher.search(query, numeroMaximoDeResultado);
			if (hits != null && hits.totalHits > 0 && hits.scoreDocs.length > 0) {
				resultado = new ArrayList<Document>(hits.scoreDocs.length);
				for (int i = 0; i < hits.scoreDocs.length; i++) {
					resultado.add(searcher.doc(hits.scoreDocs[i].doc));
				}
			} else {
				resultado = new ArrayList<Document>(0);
			}
		} finally {
			finalizarPesquisa(searcher);
		}

		return resultado;
	}
}
