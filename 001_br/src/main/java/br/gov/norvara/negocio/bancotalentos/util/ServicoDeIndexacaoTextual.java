/*
 * Wraps one Lucene IndexWriter over a filesystem directory whose path comes from
 * ConfiguracaoDaIndexacaoTextual; the directory and the writer are each opened on first use and
 * then reused by the instance. Updates, deletions and deleteAll reach readers only after a commit,
 * which removerDocumento and zerarIndicesDaIndexacaoTextual issue themselves. Callers finish with
 * fechar.
 */
package br.gov.norvara.negocio.bancotalentos.util;

import br.gov.norvara.exception.CDException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.LogDocMergePolicy;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

class ServicoDeIndexacaoTextual {

	private static Log log = LogFactory.getLog(ServicoDeIndexacaoTextual.class.getName());

	/**
	 * Static, so it is shared by all instances and reassigned from the singleton by each
	 * constructor; getDirectory reads it.
	 */
	private static ConfiguracaoDaIndexacaoTextual configuracaoDaIndexacaoTextual = null;

	private IndexWriter indexWriter = null;
	private Directory diretorio = null;

	ServicoDeIndexacaoTextual() throws CDException {
		configuracaoDaIndexacaoTextual = ConfiguracaoDaIndexacaoTextual.getInstance();
	}

	private Directory getDirectory() throws IOException {
		if (this.diretorio == null) {
			// inicializar o objeto de diretorio para índice textual.
			this.diretorio = FSDirectory.open(new File(configuracaoDaIndexacaoTextual
					.getCaminhoParaIndicesTextuais()));
		}
		return this.diretorio;
	}

	private IndexWriter getIndexWriter() throws IOException {
		if (this.indexWriter == null) {
			// Opening the writer takes the directory's write lock, which stays held until fechar
			// closes the writer.
			this.indexWriter = new IndexWriter(getDirectory(), criarConfiguracaoDoIndexWriter());
		}
		return this.indexWriter;
	}

	void indexarDocumento(Term termo, Document documento) throws IOException {
		// updateDocument deletes every document containing the term and then adds the new one, so
		// indexing the same person identifier twice leaves a single document.
		this.getIndexWriter().updateDocument(termo, documento);
	}

	void commit() throws IOException {
		this.getIndexWriter().commit();
	}

	void removerDocumento(Term termo) throws IOException {
		this.getIndexWriter().deleteDocuments(termo);
		commit();
	}

	private static IndexWriterConfig criarConfiguracaoDoIndexWriter() {
		// Abre o índice existente ou cria um novo, caso não exista
		IndexWriterConfig configuracao = new IndexWriterConfig(ConfiguracaoDaIndexacaoTextual
				.getVersaoImplementacao(), ConfiguracaoDaIndexacaoTextual.getAnalisadorSintatico())
				.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
		LogDocMergePolicy logMergePolicy = new LogDocMergePolicy();
		// Forçando a manter em um único arquivo,
		// para evitar muitos arquivos em disco
		logMergePolicy.setUseCompoundFile(true);
		configuracao.setMergePolicy(logMergePolicy);
		return configuracao;
	}

	void zerarIndicesDaIndexacaoTextual() throws IOException {
		// The commit makes the emptied index visible to searchers that open the index afterwards.
		this.getIndexWriter().deleteAll();
		this.getIndexWriter().commit();
	}

	void fechar() throws IOException {
		try {
			if (indexWriter != null) {
				// The writer is closed before the directory it uses; the directory is closed even
				// if the writer fails to close.
				indexWriter.close();
			}
		} finally {
			if (diretorio != null) {
				diretorio.close();
			}
		}
	}

	boolean isBloqueado() throws IOException {
		// Calling this opens the directory if it was not open yet, so fechar will also close it.
		return IndexWriter.isLocked(getDirectory());
	}

	void forcarRemocaoBloqueio() throws IOException {
		// The lock is checked again, so unlock runs only while a lock is present.
		if (isBloqueado()) {
			IndexWriter.unlock(getDirectory());
		}
	}
}
