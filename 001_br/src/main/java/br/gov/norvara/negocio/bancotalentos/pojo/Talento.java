package br.gov.norvara.negocio.bancotalentos.pojo;

/**
 * Talento de uma pessoa, cujos atributos valorados descrevem o talento.
 */
public class Talento {

	/**
	 * Holds only the code; TalentoFacade loads the valued attributes separately.
	 */
	private final int codigo;

	public Talento(int codigo) {
		this.codigo = codigo;
	}

	public int getCodigo() {
		return this.codigo;
	}
}
