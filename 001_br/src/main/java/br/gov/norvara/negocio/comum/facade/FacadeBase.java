package br.gov.norvara.negocio.comum.facade;

import br.gov.norvara.exception.CDException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.ConnectionWrapper;

/**
 * Base das facades: obtém pelo nome a conexão JDBC do gerenciador de conexões e executa nela as
 * consultas. Cada consulta abre a conexão e a fecha ao terminar.
 */
public abstract class FacadeBase {

	/**
	 * Lê um objeto da linha corrente do resultado de uma consulta.
	 */
	protected interface LeitorDeLinha<T> {
		/**
		 * Called once per row while the cursor is on it. It must not move the cursor.
		 */
		T ler(ResultSet resultado) throws SQLException;
	}

	private final String nomeConexao;

	protected FacadeBase(String nomeConexao) {
		this.nomeConexao = nomeConexao;
	}

	/**
	 * Executa a consulta com os parâmetros informados e lê cada linha do resultado.
	 * 
	 * @param sql
	 *            - comando com um "?" para cada parâmetro
	 * @param leitor
	 *            - leitor de cada linha
	 * @param parametros
	 * @return lista dos objetos lidos
	 * @throws CDException
	 *             conexão desconhecida ou erro do gerenciador de conexões ou do banco de dados
	 */
	protected <T> List<T> consultar(String sql, LeitorDeLinha<T> leitor, Object... parametros)
			throws CDException {
		ConnectionWrapper conexao = null;
		try {
			// Each call takes a new connection; nothing is held between queries.
			conexao = ConnectionManager.getInstance().getConnection(this.nomeConexao);
			if (conexao == null) {
				// CDException is not in the catch list, so this propagates unwrapped. The finally
				// block sees a null connection and skips closing.
				throw new CDException("A conexão '" + this.nomeConexao + "' não existe.");
			}
			Connection connection = (Connection) conexao
					.getPresentation(ConnectionDescriptor.PRESENTATION_JDBC);
			// If prepareStatement fails, the outer finally still closes the connection.
			PreparedStatement comando = connection.prepareStatement(sql);
			try {
				// JDBC parameters are 1-based, so parametros[0] binds the first "?".
				for (int i = 0; i < parametros.length; i++) {
					comando.setObject(i + 1, parametros[i]);
				}
				ResultSet resultado = comando.executeQuery();
				List<T> lista = new ArrayList<T>();
				while (resultado.next()) {
					lista.add(leitor.ler(resultado));
				}
				return lista;
			} finally {
				// Closing the statement also closes its ResultSet.
				comando.close();
			}
		} catch (CMException | IOException | SQLException e) {
			// Checked errors become a CDException with the original error as cause.
			throw new CDException(e);
		} finally {
			if (conexao != null) {
				conexao.closeConnection();
			}
		}
	}
}
