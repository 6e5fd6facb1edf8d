package br.gov.norvara.negocio.bancotalentos.pojo;

/**
 * Atributo de talento. O tipo de dado "T" indica texto.
 */
public class AtributoTalento {

	private final String tipoDado;

	/**
	 * The type is stored as given; nothing here interprets any value other than "T".
	 */
	public AtributoTalento(String tipoDado) {
		this.tipoDado = tipoDado;
	}

	public String getTipoDado() {
		return this.tipoDado;
	}
}
