/*
 * Immutable pairing of a category with the value text a talent gives it; TalentoFacade builds one
 * per row, filling only the category's attribute data type and the value.
 */
package br.gov.norvara.negocio.bancotalentos.pojo;

/**
 * Valor que um talento dá a uma categoria de atributo.
 */
public class AtributoTalentoValorado {

	private final CategoriaAtributoTalento categoriaAtributoTalento;
	private final String valoracao;

	public AtributoTalentoValorado(CategoriaAtributoTalento categoriaAtributoTalento, String valoracao) {
		this.categoriaAtributoTalento = categoriaAtributoTalento;
		this.valoracao = valoracao;
	}

	public CategoriaAtributoTalento getCategoriaAtributoTalento() {
		return this.categoriaAtributoTalento;
	}

	public String getValoracao() {
		return this.valoracao;
	}
}
