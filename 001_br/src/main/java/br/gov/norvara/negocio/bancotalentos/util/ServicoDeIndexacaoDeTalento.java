package br.gov.norvara.negocio.bancotalentos.util;

import br.gov.norvara.exception.CDException;
import br.gov.norvara.negocio.bancotalentos.consultatalento.ResultadoConsultaTalento;
import br.gov.norvara.negocio.bancotalentos.consultatalento.ResultadoConsultaTalentoFacade;
import br.gov.norvara.negocio.bancotalentos.facade.FiltroConsultaFacade;
import br.gov.norvara.negocio.bancotalentos.facade.TalentoFacade;
import br.gov.norvara.negocio.bancotalentos.pojo.AtributoTalentoValorado;
import br.gov.norvara.negocio.bancotalentos.pojo.Talento;
import br.gov.norvara.negocio.comum.facade.DataHoraBDFacade;
import br.gov.norvara.seguranca.UsuarioAutenticado;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;

/**
 * Builds one Lucene document per person, keyed by the identificador field, and searches it.
 * Reindexing a person replaces the earlier document rather than adding a second one.
 */
public class ServicoDeIndexacaoDeTalento {

	private static Log log = LogFactory.getLog(ServicoDeIndexacaoDeTalento.class.getName());

	private static final String DOCUMENTO_PESSOA_IDENTIFICADOR = "identificador";
	private static final String DOCUMENTO_PESSOA_ULTIMA_INDEXACAO = "ultimaIndexacao";
	private static final String DOCUMENTO_PESSOA_GRUPO = "grupo";
	private static final String DOCUMENTO_PESSOA_TALENTOS = "talentos";

	private ServicoDePesquisaTextual servicoDePesquisaTextual = null;

	public ServicoDeIndexacaoDeTalento() {
		// The parser's default field is talentos, so query terms with no field prefix search only
		// the concatenated talent text.
		this.servicoDePesquisaTextual = new ServicoDePesquisaTextual(DOCUMENTO_PESSOA_TALENTOS);
	}

	/**
	 * Reindexa a lista de talentos de uma pessoa.
	 * 
	 * @param identificadorPessoa
	 *            - Ponto da pessoa
	 */
	public void indexarTalentos(int identificadorPessoa, int codigoGrupo, String nomeConexao)
			throws CDException {

		// busca os talentos da pessoa
		String descricaoTalentos = this.concatenarTextosDosTalentos(identificadorPessoa,
				nomeConexao);

		// The talent text is read from the database before the index is opened, so a database
		// failure leaves the index untouched.
		this.indexarTalentosDeUmaPessoa(identificadorPessoa, codigoGrupo, descricaoTalentos);
	}

	/**
	 * Busca os talentos da pessoa e salva na lista como uma única String
	 * concatenada com a descrição dos talentos.
	 * 
	 * @param identificadorPessoa
	 *            - Ponto da pessoa, cujo qual que vamos buscar seus talentos.
	 * @return String com todos os talentos concatenados.
	 * @throws CDException
	 */
	private String concatenarTextosDosTalentos(int identificadorPessoa, String nomeConexao)
			throws CDException {

		// lista de talentos da pessoa, cuja qual será retornado para indexar
		TalentoFacade talentoFacade = new TalentoFacade(nomeConexao);
		// All of the person's talents are loaded here; the meaning of the page arguments 1 and 0
		// rests on TalentoFacade.
		List talentos = talentoFacade.obterPorPessoaPorPagina(identificadorPessoa, 1, 0);
		Iterator itTalentos = talentos.iterator();
		// A person with no talents, or with no text values, still gets a document, with empty
		// talent text.
		StringBuilder descricao_talento = new StringBuilder();
		while (itTalentos.hasNext()) {
			Talento t = (Talento) itTalentos.next();
			List valoracoes = talentoFacade
					.obterValoracoesPorTalentoComAtributoTalentoEAtributoTalentoOpcoes(t);
			Iterator itValoracoes = valoracoes.iterator();
			while (itValoracoes.hasNext()) {

				// Values with a null data type are kept; only a non-null type other than "T" is
				// skipped.
				AtributoTalentoValorado v = (AtributoTalentoValorado) itValoracoes.next();
				// Verificar se é tipo de dado de texto, que será
				// indexado.
				String tipoDeDado = v.getCategoriaAtributoTalento().getAtributoTalento()
						.getTipoDado();

				// Se for tipo diferente de texto não indexa. (Na notação o tipo =
				// "T" texto)
				if (tipoDeDado != null && !"T".equals(tipoDeDado))
					continue;
				// concatenando com o valor para separar informações.
				descricao_talento.append(" " + v.getValoracao());
			}
			// A space is put before every value, so "a" and "b" give " a b" and adjacent words
			// never merge.
			valoracoes = null; // Limpa a lista para alocar próxima.
		}
		talentos = null; // Limpa a lista.

		return descricao_talento.toString();
	}

	/**
	 * Realiza a indexação do talento.
	 * 
	 * @param identificadorPessoa
	 * @param talento
	 * @throws CDException
	 */
	private void indexarTalentosDeUmaPessoa(int identificadorPessoa, int codigoGrupo, String talento)
			throws CDException {

		// Each call opens its own writer and closes it in finally, so the index lock is always
		// released, even on error.
		ServicoDeIndexacaoTextual servicoDeIndexacaoTextual = null;
		try {

			String sIdentificadorPessoa = Integer.toString(identificadorPessoa);
			String sCodigoGrupo = Integer.toString(codigoGrupo);

			Term termoIdentificacaoPessoa = this.criarTermoIdentificacaoPessoa(sIdentificadorPessoa);
			Document documentoTalento = this.criarDocumento(talento, sIdentificadorPessoa,
					sCodigoGrupo);

			servicoDeIndexacaoTextual = new ServicoDeIndexacaoTextual();

			// updateDocument deletes any document with the same identificador term and then adds
			// the new one. This keeps one document per person.
			servicoDeIndexacaoTextual.indexarDocumento(termoIdentificacaoPessoa, documentoTalento);
			// The change is made visible to new readers only after this commit. Searchers open a
			// fresh reader each time, so they see it on the next query.
			servicoDeIndexacaoTextual.commit();
		} catch (IOException ioe) {
			// IO failures are turned into CDException, but a failure while closing is dropped so
			// it cannot hide the original error.
			CDException.dispararExcecao(ioe);
		} finally {
			if (servicoDeIndexacaoTextual != null) {
				try {
					servicoDeIndexacaoTextual.fechar();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * Permite criar o "termo" para ser indexado.
	 * 
	 * @param sIdentificadorPessoa
	 * @return termo cuja indexação será realizada.
	 */
	private Term criarTermoIdentificacaoPessoa(String sIdentificadorPessoa) {
		// This must match the identificador field, which is indexed NOT_ANALYZED, so the term
		// equals the exact stored string, for example "1234".
		return new Term(DOCUMENTO_PESSOA_IDENTIFICADOR, sIdentificadorPessoa);
	}

	/**
	 * Método privado que cria o documento a ser indexado.
	 * 
	 * @param talento
	 * @param sIdentificadorPessoa
	 * @return Documento com os dados formatados.
	 * @throws CDException
	 */
	private Document criarDocumento(String talento, String sIdentificadorPessoa,
			String sCodigoGrupo) throws CDException {

		// Field options are chosen per field. The identifier and group are exact-match fields. The
		// timestamp is stored but not searchable. The talent text is analyzed for full-text
		// search.
		Document doc = new Document();

		// Identificador da pessoa
		doc.add(new Field(DOCUMENTO_PESSOA_IDENTIFICADOR, sIdentificadorPessoa, Field.Store.YES,
				Field.Index.NOT_ANALYZED));

		// Data e Hora de realização
		doc.add(new Field(DOCUMENTO_PESSOA_ULTIMA_INDEXACAO, Long.toString(DataHoraBDFacade
				.obterTimeStampBD().getTime()), Field.Store.YES, Field.Index.NO));

		// Código do grupo
		doc.add(new Field(DOCUMENTO_PESSOA_GRUPO, sCodigoGrupo, Field.Store.YES,
				Field.Index.NOT_ANALYZED));

		// Talento
		doc.add(new Field(DOCUMENTO_PESSOA_TALENTOS, talento, Field.Store.YES,
				Field.Index.ANALYZED));

		return doc;
	}

	/**
	 * Zera os índices da indexação textual.
	 * 
	 * @throws CDException
	 */
	public void limparIndices() throws CDException {

		ServicoDeIndexacaoTextual servicoDeIndexacaoTextual = null;
		try {

			servicoDeIndexacaoTextual = new ServicoDeIndexacaoTextual();

			// A lock left by an interrupted writer is removed before the reset. If this fails, it
			// is only logged, and the index reset below is still attempted.
			if (servicoDeIndexacaoTextual.isBloqueado()) {
				log.info("Diretório dos índices bloqueado. Tentando desbloquar...");
				try {
					servicoDeIndexacaoTextual.forcarRemocaoBloqueio();
				} catch (Exception e) {
					log
							.error("Não foi possível desbloquar o diretório dos índices. Verificar eventuais problemas...");
				}
			}

			// deleteAll followed by commit leaves an empty index that still exists, rather than
			// removing the directory.
			servicoDeIndexacaoTextual.zerarIndicesDaIndexacaoTextual();
		} catch (IOException ioe) {
			CDException.dispararExcecao(ioe);

		} finally {
			if (servicoDeIndexacaoTextual != null) {
				try {
					servicoDeIndexacaoTextual.fechar();
				} catch (IOException e) {

				}
			}
		}

	}

	/**
	 * stbTotalRetornado is an output parameter. It is cleared and then receives the total hit
	 * count, even when the list returned is empty.
	 */
	public List<ResultadoConsultaTalento> executarPesquisa(String queryString,
			UsuarioAutenticado objPessoa, int maximoRegistros, StringBuilder stbTotalRetornado,
			boolean blnFiltroGrupo, String nomeConexao) throws IOException, ParseException,
			CDException {
		ResultadoConsultaTalentoFacade consultaFacade = new ResultadoConsultaTalentoFacade(
				nomeConexao);
		List<ResultadoConsultaTalento> resultadoConsulta = null;

		// Criar critério da pesquisa
		BooleanQuery query = this.servicoDePesquisaTextual
				.criarCriterioPesquisaTextual(queryString, BooleanClause.Occur.MUST);

		// Adicionar filtro por grupo
		adicionarFiltroPorGrupo(objPessoa, blnFiltroGrupo, nomeConexao, query);

		// Realizar a pesquisa
		// Obter a quantidade total de pessoas encontradas
		int totalPessoasRetornado = this.servicoDePesquisaTextual.numeroTotalResultado(query);

		// Retorna lista vazia se não houver resultados ou se a quantidade
		// exceder o limite máximo.
		stbTotalRetornado.setLength(0);
		stbTotalRetornado.append(totalPessoasRetornado);
		// Too many hits return an empty list instead of a truncated one. For example, 150 hits
		// with a maximum of 100 give an empty list, but "150" is still reported.
		if (totalPessoasRetornado > maximoRegistros || totalPessoasRetornado <= 0) {
			resultadoConsulta = new ArrayList<ResultadoConsultaTalento>();
		} else {

			List<Integer> lstIdentificadores = new ArrayList<Integer>();

			// The count and the fetch open separate readers, so commits made in between can make
			// these two results differ.
			List<Document> documentosRecuperados = this.servicoDePesquisaTextual
					.recuperarDocumentosAteOLimite(query, maximoRegistros);
			for (Document documento : documentosRecuperados) {
				String identificador = documento.get(DOCUMENTO_PESSOA_IDENTIFICADOR);
				// The stored identificador is always produced by Integer.toString, so it parses
				// back to the person's number.
				lstIdentificadores.add(Integer.valueOf(identificador));
			}

			// The order in which these results come back depends on
			// ResultadoConsultaTalentoFacade, not on the Lucene score.
			resultadoConsulta = consultaFacade
					.recuperarResultadoConsultaTalentoDasMatriculas(lstIdentificadores);
		}

		return resultadoConsulta;
	}

	/**
	 * Adicionar filtro por grupo, de acordo com os grupos permitidos ao usuário.
	 * 
	 * @param objPessoa
	 * @param blnFiltroGrupo
	 * @param nomeConexao
	 * @param query
	 * @throws CDException
	 * @throws ParseException
	 * @throws IOException
	 */
	private void adicionarFiltroPorGrupo(UsuarioAutenticado objPessoa, boolean blnFiltroGrupo,
			String nomeConexao, BooleanQuery query) throws CDException, ParseException, IOException {
		// When the filter is requested but no allowed groups are returned (null), no group
		// criterion is added and the search covers all groups.
		if (blnFiltroGrupo) {
			FiltroConsultaFacade filtroConsultaFacade = new FiltroConsultaFacade(nomeConexao);
			String gruposPermitidos = filtroConsultaFacade
					.obterConjuntoCodigosGruposPermitidos(objPessoa.obterIdentificador()
							.toString(), " OR ");
			if (gruposPermitidos != null) {
				// The group codes are joined with " OR " and added as a required clause, so a
				// person must belong to one of the allowed groups.
				this.servicoDePesquisaTextual.adicionarCriterioPesquisaTextual("grupo:("
						+ gruposPermitidos + ")", BooleanClause.Occur.MUST, query);
			}
		}
	}

	/**
	 * Indexação de lista de talentos com atualização do andamento
	 * 
	 * @param pontosEGruposDasPessoas
	 * @param nomeConexao
	 * @param dadosInicioIndexacaoManual
	 * @throws CDException
	 */
	public void indexarTalentosEmLoteComAtualizacaoDoAndamento(
			List<Integer[]> pontosEGruposDasPessoas, String nomeConexao,
			DadosIndexacaoManual dadosInicioIndexacaoManual) throws CDException {
		// A single writer is shared by the whole batch and committed once at the end. If the batch
		// fails partway, nothing from it becomes visible.
		ServicoDeIndexacaoTextual servicoDeIndexacaoTextual = null;
		try {

			servicoDeIndexacaoTextual = new ServicoDeIndexacaoTextual();

			int processados = 0;
			try {
				// The count resumes from the stored progress value. A value that is not numeric
				// restarts the count from zero.
				processados = Integer.valueOf(dadosInicioIndexacaoManual.getQuantidadeProcessada());
			} catch (NumberFormatException nfe) {
				// mantém o valor inicial zero.
			}
			for (Integer[] dadosPessoa : pontosEGruposDasPessoas) {

				// busca os talentos da pessoa
				String descricaoTalentos = this.concatenarTextosDosTalentos(dadosPessoa[0],
						nomeConexao);

				String sIdentificadorPessoa = Integer.toString(dadosPessoa[0]);
				String sCodigoGrupo = Integer.toString(dadosPessoa[1]);

				Term termoIdentificacaoPessoa = this
						.criarTermoIdentificacaoPessoa(sIdentificadorPessoa);
				Document documentoTalento = this.criarDocumento(descricaoTalentos,
						sIdentificadorPessoa, sCodigoGrupo);

				servicoDeIndexacaoTextual.indexarDocumento(termoIdentificacaoPessoa,
						documentoTalento);
				// Progress is counted before the commit, so the recorded count can include
				// documents that are not yet committed.
				processados++;
				dadosInicioIndexacaoManual.setQuantidadeProcessada(processados);
				try {
					// A failure to record progress is ignored so that it does not stop the
					// indexing.
					ConfiguracaoDaIndexacaoTextual.getInstance().registrarDadosIndexacaoManual(
							dadosInicioIndexacaoManual);
				} catch (CDException e) {
					// ignorando exceção do registro de dados.
				}
			}

			servicoDeIndexacaoTextual.commit();
		} catch (IOException ioe) {
			CDException.dispararExcecao(ioe);

		} finally {
			if (servicoDeIndexacaoTextual != null) {
				try {
					servicoDeIndexacaoTextual.fechar();
				} catch (IOException e) {

				}
			}
		}
	}
}
