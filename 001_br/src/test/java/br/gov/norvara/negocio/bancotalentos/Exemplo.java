package br.gov.norvara.negocio.bancotalentos;

import br.gov.norvara.negocio.bancotalentos.consultatalento.ResultadoConsultaTalento;
import br.gov.norvara.negocio.bancotalentos.util.ServicoDeIndexacaoDeTalento;
import br.gov.norvara.seguranca.UsuarioAutenticado;

import java.sql.Connection;
import java.sql.PreparedStatement;

import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.ConnectionWrapper;

import bravavik.comum.util.biblioteca.Constantes;

/**
 * Exemplo do banco de talentos: grava pessoas e talentos no banco da conexão ConexaoBravavik,
 * indexa-os e pesquisa uma palavra, sem e com o filtro por grupo. Também grava os dados dos testes.
 */
public class Exemplo {

	/**
	 * Executa um comando com os parâmetros na conexão ConexaoBravavik.
	 */
	public static void executar(String sql, Object... parametros) throws Exception {
		// Always uses the strCONEXAO connection. The connection is closed even if the command
		// fails.
		ConnectionWrapper conexao = ConnectionManager.getInstance().getConnection(Constantes.strCONEXAO);
		try {
			PreparedStatement comando = ((Connection) conexao
					.getPresentation(ConnectionDescriptor.PRESENTATION_JDBC)).prepareStatement(sql);
			for (int i = 0; i < parametros.length; i++) {
				comando.setObject(i + 1, parametros[i]);
			}
			comando.execute();
			comando.close();
		} finally {
			conexao.closeConnection();
		}
	}

	/**
	 * Apaga os dados e grava os atributos: 1, texto, e 2, número.
	 */
	public static void limparBanco() throws Exception {
		// Dependent tables come first: valued attributes before categories before attributes, and
		// talents before people. This keeps foreign keys from blocking the deletes.
		for (String tabela : new String[] { "GRUPO_PERMITIDO_USUARIO", "ATRIBUTO_TALENTO_VALORADO",
				"CATEGORIA_ATRIBUTO_TALENTO", "ATRIBUTO_TALENTO", "TALENTO", "PESSOA" }) {
			executar("DELETE FROM " + tabela);
		}
		// Attribute 1 is text ('T') and attribute 2 is numeric ('N'); category 1 points to
		// attribute 1 and category 2 to attribute 2.
		executar("INSERT INTO ATRIBUTO_TALENTO VALUES (1, 'Descrição', 'T'), (2, 'Anos', 'N')");
		executar("INSERT INTO CATEGORIA_ATRIBUTO_TALENTO VALUES (1, 'Descrição', 1), (2, 'Anos', 2)");
	}

	/**
	 * Grava a pessoa com um talento para cada texto.
	 */
	public static void gravarPessoa(int matricula, String nome, String... textos) throws Exception {
		executar("INSERT INTO PESSOA VALUES (?, ?)", matricula, nome);
		for (int i = 0; i < textos.length; i++) {
			// Talent codes are matricula * 100 + i: person 1 gets 100 and 101, person 3 gets 300.
			// A person can have at most 100 texts before codes collide with the next person's.
			int talento = matricula * 100 + i;
			executar("INSERT INTO TALENTO VALUES (?, ?)", talento, matricula);
			// Every text goes into category 1, the text attribute.
			executar("INSERT INTO ATRIBUTO_TALENTO_VALORADO VALUES (?, 1, ?)", talento, textos[i]);
		}
	}

	public static void main(String[] args) throws Exception {
		limparBanco();
		gravarPessoa(1, "Carla Dias", "Programação em Java", "Bancos de dados");
		gravarPessoa(2, "Ana Souza", "Fotografia");
		gravarPessoa(3, "Bruno Lima", "Aplicativos Java para celular");
		// o usuário 99 só pode pesquisar no grupo 10
		executar("INSERT INTO GRUPO_PERMITIDO_USUARIO VALUES (?, ?)", 99, 10);

		ServicoDeIndexacaoDeTalento servico = new ServicoDeIndexacaoDeTalento();
		servico.limparIndices();
		// Persons 1 and 2 go into group 10 and person 3 into group 20, so user 99's filter leaves
		// out person 3.
		servico.indexarTalentos(1, 10, Constantes.strCONEXAO);
		servico.indexarTalentos(2, 10, Constantes.strCONEXAO);
		servico.indexarTalentos(3, 20, Constantes.strCONEXAO);

		// The search runs first without a filter, then limited to user 99's permitted groups.
		for (boolean filtroGrupo : new boolean[] { false, true }) {
			StringBuilder total = new StringBuilder();
			System.out.println("Pesquisa de \"java\"" + (filtroGrupo ? " no grupo do usuário 99" : "") + ":");
			for (ResultadoConsultaTalento resultado : servico.executarPesquisa("java",
					new UsuarioAutenticado(99), 100, total, filtroGrupo, Constantes.strCONEXAO)) {
				System.out.println("  " + resultado.getMatricula() + " " + resultado.getNome());
			}
			System.out.println("  total: " + total);
		}
	}
}
