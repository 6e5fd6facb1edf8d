package bravavik.comum.util.biblioteca;

import org.apache.commons.lang.StringUtils;

/**
 * Conversões de texto.
 */
public class Conversao {

	/**
	 * Static methods only; the class cannot be instantiated.
	 */
	private Conversao() {

	}

	/**
	 * Substitui todas as ocorrências de strLocalizar no texto por strSubstituirPor. A busca é
	 * literal; um texto a localizar vazio ou nulo deixa o texto como está.
	 * 
	 * @param strTexto
	 * @param strLocalizar
	 * @param strSubstituirPor
	 * @return texto com as substituições
	 */
	public static String substituirExpressaoString(String strTexto, String strLocalizar,
			String strSubstituirPor) {
		// Null text returns null. A null replacement also leaves the text unchanged.
		return StringUtils.replace(strTexto, strLocalizar, strSubstituirPor);
	}
}
