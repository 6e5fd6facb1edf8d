/*
 * Immutable link from a category to its attribute; TalentoFacade builds it around an attribute
 * holding only its data type.
 */
package br.gov.norvara.negocio.bancotalentos.pojo;

/**
 * Categoria de um atributo de talento.
 */
public class CategoriaAtributoTalento {

	private final AtributoTalento atributoTalento;

	public CategoriaAtributoTalento(AtributoTalento atributoTalento) {
		this.atributoTalento = atributoTalento;
	}

	public AtributoTalento getAtributoTalento() {
		return this.atributoTalento;
	}
}
