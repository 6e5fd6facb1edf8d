package br.gov.norvara.exception;

/**
 * Exceção verificada dos serviços do sistema. Quando criada a partir de outra exceção, mantém-na
 * como causa e usa a sua descrição como mensagem.
 */
public class CDException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Message-only form; getCause() stays null.
	 */
	public CDException(String mensagem) {
		super(mensagem);
	}

	/**
	 * The message becomes causa.toString(), so it is null only when causa is null.
	 */
	public CDException(Throwable causa) {
		super(causa);
	}

	/**
	 * Dispara uma CDException com a mensagem informada.
	 * 
	 * @param mensagem
	 * @throws CDException
	 *             sempre
	 */
	public static void dispararExcecao(String mensagem) throws CDException {
		// The compiler does not know these methods always throw, so code after a call must still
		// compile as if it could return.
		throw new CDException(mensagem);
	}

	/**
	 * Dispara uma CDException causada pela exceção informada.
	 * 
	 * @param causa
	 * @throws CDException
	 *             sempre
	 */
	public static void dispararExcecao(Throwable causa) throws CDException {
		throw new CDException(causa);
	}
}
