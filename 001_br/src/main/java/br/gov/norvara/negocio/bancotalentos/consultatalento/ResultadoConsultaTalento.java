/*
 * Immutable registration number and name of one person found by the talent search;
 * ResultadoConsultaTalentoFacade builds one per row of its name-ordered query.
 */
package br.gov.norvara.negocio.bancotalentos.consultatalento;

/**
 * Pessoa encontrada na consulta de talentos.
 */
public class ResultadoConsultaTalento {

	private final Integer matricula;
	private final String nome;

	public ResultadoConsultaTalento(Integer matricula, String nome) {
		this.matricula = matricula;
		this.nome = nome;
	}

	public Integer getMatricula() {
		return this.matricula;
	}

	public String getNome() {
		return this.nome;
	}
}
