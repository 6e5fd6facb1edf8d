package br.gov.norvara.negocio.bancotalentos.util;

/**
 * Andamento de uma indexação manual de talentos.
 */
public class DadosIndexacaoManual {

	private String quantidadeProcessada = null;

	/**
	 * @return quantidade de pessoas já indexadas, ou null se nenhuma foi registrada
	 */
	public String getQuantidadeProcessada() {
		return this.quantidadeProcessada;
	}

	public void setQuantidadeProcessada(int quantidadeProcessada) {
		// Stored as text because it goes straight into a Properties file; 7 becomes "7".
		this.quantidadeProcessada = Integer.toString(quantidadeProcessada);
	}
}
