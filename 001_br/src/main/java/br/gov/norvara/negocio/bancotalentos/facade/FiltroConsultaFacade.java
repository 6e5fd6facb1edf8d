package br.gov.norvara.negocio.bancotalentos.facade;

import br.gov.norvara.exception.CDException;
import br.gov.norvara.negocio.comum.facade.FacadeBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Filtros da consulta de talentos.
 */
public class FiltroConsultaFacade extends FacadeBase {

	private static final String SQL_GRUPOS_PERMITIDOS = "SELECT CODIGO_GRUPO FROM GRUPO_PERMITIDO_USUARIO"
			+ " WHERE IDENTIFICADOR_USUARIO = ? ORDER BY CODIGO_GRUPO";

	public FiltroConsultaFacade(String nomeConexao) {
		super(nomeConexao);
	}

	/**
	 * Obtém os códigos dos grupos em que o usuário pode pesquisar.
	 * 
	 * @param identificadorUsuario
	 * @param separador
	 *            - texto entre os códigos, como " OR "
	 * @return códigos unidos pelo separador, ou null se não houver nenhum
	 * @throws CDException
	 */
	public String obterConjuntoCodigosGruposPermitidos(String identificadorUsuario, String separador)
			throws CDException {
		// identificadorUsuario must be a decimal integer. Otherwise Integer.valueOf throws
		// NumberFormatException before the query runs, and it is not wrapped in CDException.
		List<String> codigos = consultar(SQL_GRUPOS_PERMITIDOS, new LeitorDeLinha<String>() {
			public String ler(ResultSet resultado) throws SQLException {
				return resultado.getString(1);
			}
		}, Integer.valueOf(identificadorUsuario));
		// Null rather than "" when the user has no groups. For example, codes 10 and 30 with " OR
		// " give "10 OR 30".
		return codigos.isEmpty() ? null : StringUtils.join(codigos, separador);
	}
}
