package br.gov.norvara.negocio.comum.facade;

import br.gov.norvara.exception.CDException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import bravavik.comum.util.biblioteca.Constantes;

/**
 * Data e hora do banco de dados, pela conexão padrão Constantes.strCONEXAO.
 */
public class DataHoraBDFacade extends FacadeBase {

	/**
	 * Private: only obterTimeStampBD creates instances, one per call.
	 */
	private DataHoraBDFacade() {
		super(Constantes.strCONEXAO);
	}

	/**
	 * @return data e hora correntes do banco de dados
	 * @throws CDException
	 */
	public static Timestamp obterTimeStampBD() throws CDException {
		// The time comes from the database rather than the JVM clock. The query yields a single
		// row, read with get(0).
		return new DataHoraBDFacade().consultar("SELECT CURRENT_TIMESTAMP FROM DUAL",
				new LeitorDeLinha<Timestamp>() {
					public Timestamp ler(ResultSet resultado) throws SQLException {
						return resultado.getTimestamp(1);
					}
				}).get(0);
	}
}
