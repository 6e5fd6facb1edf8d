package br.gov.norvara.negocio.bancotalentos.facade;

import br.gov.norvara.exception.CDException;
import br.gov.norvara.negocio.bancotalentos.pojo.AtributoTalento;
import br.gov.norvara.negocio.bancotalentos.pojo.AtributoTalentoValorado;
import br.gov.norvara.negocio.bancotalentos.pojo.CategoriaAtributoTalento;
import br.gov.norvara.negocio.bancotalentos.pojo.Talento;
import br.gov.norvara.negocio.comum.facade.FacadeBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Consultas dos talentos das pessoas.
 */
public class TalentoFacade extends FacadeBase {

	/**
	 * Ordered by CODIGO so that pages stay stable between calls.
	 */
	private static final String SQL_TALENTOS_DA_PESSOA = "SELECT CODIGO FROM TALENTO WHERE MATRICULA = ? ORDER BY CODIGO";

	/**
	 * Rows follow the category code, so a talent's values always come in the same order.
	 */
	private static final String SQL_VALORACOES_DO_TALENTO = "SELECT A.TIPO_DADO, V.VALORACAO"
			+ " FROM ATRIBUTO_TALENTO_VALORADO V"
			+ " JOIN CATEGORIA_ATRIBUTO_TALENTO C ON C.CODIGO = V.CODIGO_CATEGORIA_ATRIBUTO_TALENTO"
			+ " JOIN ATRIBUTO_TALENTO A ON A.CODIGO = C.CODIGO_ATRIBUTO_TALENTO"
			+ " WHERE V.CODIGO_TALENTO = ? ORDER BY C.CODIGO";

	public TalentoFacade(String nomeConexao) {
		super(nomeConexao);
	}

	/**
	 * Obtém os talentos da pessoa, uma página por vez.
	 * 
	 * @param pessoa
	 *            - matrícula da pessoa
	 * @param pagina
	 *            - número da página, a partir de 1
	 * @param tamanhoPagina
	 *            - talentos por página; 0 obtém todos
	 * @return lista de Talento
	 * @throws CDException
	 */
	public List<Talento> obterPorPessoaPorPagina(int pessoa, int pagina, int tamanhoPagina)
			throws CDException {
		LeitorDeLinha<Talento> leitor = new LeitorDeLinha<Talento>() {
			public Talento ler(ResultSet resultado) throws SQLException {
				return new Talento(resultado.getInt(1));
			}
		};
		// A page size of 0 skips OFFSET/FETCH and returns every talent; pagina is then ignored.
		if (tamanhoPagina == 0) {
			return consultar(SQL_TALENTOS_DA_PESSOA, leitor, pessoa);
		}
		// pagina starts at 1. The offset is (pagina - 1) * tamanhoPagina, so page 3 of size 10
		// skips 20 rows and reads the next 10.
		return consultar(SQL_TALENTOS_DA_PESSOA + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", leitor,
				pessoa, (pagina - 1) * tamanhoPagina, tamanhoPagina);
	}

	/**
	 * Obtém os atributos valorados do talento, com a sua categoria e o atributo da categoria.
	 * 
	 * @param talento
	 * @return lista de AtributoTalentoValorado
	 * @throws CDException
	 */
	public List<AtributoTalentoValorado> obterValoracoesPorTalentoComAtributoTalentoEAtributoTalentoOpcoes(
			Talento talento) throws CDException {
		return consultar(SQL_VALORACOES_DO_TALENTO, new LeitorDeLinha<AtributoTalentoValorado>() {
			public AtributoTalentoValorado ler(ResultSet resultado) throws SQLException {
				// Only the data type is read. The category and attribute objects carry no codes or
				// names.
				AtributoTalento atributo = new AtributoTalento(resultado.getString(1));
				return new AtributoTalentoValorado(new CategoriaAtributoTalento(atributo), resultado
						.getString(2));
			}
		}, talento.getCodigo());
	}
}
