package br.gov.norvara.seguranca;

/**
 * Usuário autenticado no sistema.
 */
public class UsuarioAutenticado {

	/**
	 * Immutable. The constructor does not check for null.
	 */
	private final Integer identificador;

	/**
	 * @param identificador
	 *            - número do usuário
	 */
	public UsuarioAutenticado(Integer identificador) {
		this.identificador = identificador;
	}

	/**
	 * @return número do usuário
	 */
	public Integer obterIdentificador() {
		return this.identificador;
	}
}
