package br.gov.norvara.negocio.bancotalentos.util;

import br.gov.norvara.exception.CDException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.util.Version;

import bravavik.comum.util.biblioteca.Arquivo;

/**
 * Configuração da indexação textual, lida do arquivo indexacaoTextual.properties do classpath:
 * a pasta dos índices (caminhoParaIndicesTextuais) e o arquivo em que a indexação manual registra
 * o seu andamento (arquivoAndamentoIndexacaoManual).
 */
public class ConfiguracaoDaIndexacaoTextual {

	private static final String ARQUIVO_CONFIGURACAO = "/indexacaoTextual.properties";

	private static final String QUANTIDADE_PROCESSADA = "quantidadeProcessada";

	/**
	 * O mesmo analisador na indexação e na interpretação das consultas.
	 */
	private static final Analyzer ANALISADOR_SINTATICO = new StandardAnalyzer(Version.LUCENE_36);

	/**
	 * Guarded by getInstance's class lock. A failed load leaves it null, so the next call reads
	 * the file again.
	 */
	private static ConfiguracaoDaIndexacaoTextual instancia = null;

	private final Properties configuracao;

	private ConfiguracaoDaIndexacaoTextual(Properties configuracao) {
		this.configuracao = configuracao;
	}

	/**
	 * @return a configuração, lida na primeira chamada
	 * @throws CDException
	 *             se o arquivo de configuração não puder ser lido ou não indicar a pasta dos índices
	 */
	public static synchronized ConfiguracaoDaIndexacaoTextual getInstance() throws CDException {
		if (instancia == null) {
			Properties configuracao = new Properties();
			InputStream entrada = ConfiguracaoDaIndexacaoTextual.class
					.getResourceAsStream(ARQUIVO_CONFIGURACAO);
			// A missing resource throws here, so load below never receives null.
			if (entrada == null) {
				CDException.dispararExcecao("Arquivo " + ARQUIVO_CONFIGURACAO + " não encontrado.");
			}
			try {
				// The inner finally closes the stream even when load fails; the outer catch then
				// wraps the IOException.
				try {
					configuracao.load(entrada);
				} finally {
					Arquivo.fechar(entrada);
				}
			} catch (IOException e) {
				CDException.dispararExcecao(e);
			}
			// Only the index folder is required here. arquivoAndamentoIndexacaoManual is read only
			// when progress is recorded.
			if (configuracao.getProperty("caminhoParaIndicesTextuais") == null) {
				CDException.dispararExcecao("A pasta dos índices textuais não foi configurada.");
			}
			instancia = new ConfiguracaoDaIndexacaoTextual(configuracao);
		}
		return instancia;
	}

	public String getCaminhoParaIndicesTextuais() {
		return this.configuracao.getProperty("caminhoParaIndicesTextuais");
	}

	/**
	 * Must match the version given to ANALISADOR_SINTATICO; both are LUCENE_36. Otherwise indexing
	 * and query parsing could disagree.
	 */
	public static Version getVersaoImplementacao() {
		return Version.LUCENE_36;
	}

	public static Analyzer getAnalisadorSintatico() {
		return ANALISADOR_SINTATICO;
	}

	/**
	 * Registra o andamento da indexação manual no arquivo configurado, onde outro processo pode
	 * lê-lo.
	 * 
	 * @param dadosIndexacaoManual
	 * @throws CDException
	 *             se o arquivo não puder ser gravado
	 */
	public void registrarDadosIndexacaoManual(DadosIndexacaoManual dadosIndexacaoManual)
			throws CDException {
		Properties andamento = new Properties();
		// A quantity must be set first. A null value makes Properties.setProperty throw
		// NullPointerException.
		andamento.setProperty(QUANTIDADE_PROCESSADA, dadosIndexacaoManual.getQuantidadeProcessada());
		// If arquivoAndamentoIndexacaoManual is not configured, new File(null) throws
		// NullPointerException.
		File arquivo = new File(this.configuracao.getProperty("arquivoAndamentoIndexacaoManual"));
		try {
			Arquivo.garantirDiretorioPara(arquivo.getAbsolutePath());
			// The file is rewritten on every call, so it holds only the latest count.
			OutputStream saida = new FileOutputStream(arquivo);
			try {
				andamento.store(saida, "Andamento da indexação manual");
			} finally {
				saida.close();
			}
		} catch (IOException e) {
			CDException.dispararExcecao(e);
		}
	}
}
