package bravavik.comum.util.exception;

import java.io.IOException;

/**
 * Erro de entrada e saída nas operações sobre arquivos e diretórios.
 */
public class ArquivoException extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * Extends IOException, so any catch of IOException also receives it.
	 */
	public ArquivoException(String mensagem) {
		super(mensagem);
	}
}
