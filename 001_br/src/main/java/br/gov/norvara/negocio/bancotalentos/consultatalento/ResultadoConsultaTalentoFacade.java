package br.gov.norvara.negocio.bancotalentos.consultatalento;

import br.gov.norvara.exception.CDException;
import br.gov.norvara.negocio.comum.facade.FacadeBase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Dados das pessoas encontradas na consulta de talentos.
 */
public class ResultadoConsultaTalentoFacade extends FacadeBase {

	public ResultadoConsultaTalentoFacade(String nomeConexao) {
		super(nomeConexao);
	}

	/**
	 * Recupera a matrícula e o nome das pessoas, ordenados pelo nome.
	 * 
	 * @param matriculas
	 * @return lista de ResultadoConsultaTalento
	 * @throws CDException
	 */
	public List<ResultadoConsultaTalento> recuperarResultadoConsultaTalentoDasMatriculas(
			List<Integer> matriculas) throws CDException {
		// An empty list returns early because "IN ()" is not valid SQL.
		if (matriculas.isEmpty()) {
			return new ArrayList<ResultadoConsultaTalento>();
		}
		// One placeholder per matrícula: three give "IN (?,?,?)". Rows come back in name order,
		// not list order, and a repeated matrícula still yields one row.
		String sql = "SELECT MATRICULA, NOME FROM PESSOA WHERE MATRICULA IN ("
				+ StringUtils.repeat("?", ",", matriculas.size()) + ") ORDER BY NOME";
		return consultar(sql, new LeitorDeLinha<ResultadoConsultaTalento>() {
			public ResultadoConsultaTalento ler(ResultSet resultado) throws SQLException {
				return new ResultadoConsultaTalento(resultado.getInt(1), resultado.getString(2));
			}
		}, matriculas.toArray());
	}
}
