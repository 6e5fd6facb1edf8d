package bravavik.comum.util.biblioteca;

import br.gov.norvara.exception.CDException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import bravavik.comum.util.exception.ArquivoException;

/**
 * Static file helpers; the private constructor keeps the class from being instantiated.
 */
public class Arquivo {

  private static Log LOG = LogFactory.getLog(Arquivo.class.getName());


  private Arquivo() {

  }


  /**
   * Only the parent directories of the given file path are created, not the file itself. A failed
   * mkdirs is logged and raised as ArquivoException.
   */
  public static void garantirDiretorioPara(String strArquivoDestino) throws ArquivoException {
	// Absolute, so a bare file name has the working directory as its parent.
	File fleDestino = new File(strArquivoDestino).getAbsoluteFile();

	if (!fleDestino.getParentFile().exists()) {

	  if (LOG.isDebugEnabled()) {
		LOG.debug("Criando diretorio inexistente: " + fleDestino.getParentFile().toString());
	  }

	  if (!fleDestino.getParentFile().mkdirs()) {
		if (LOG.isErrorEnabled()) {
		  LOG.error("Não foi possível criar o diretório " + fleDestino.getAbsolutePath());
		}

		throw new ArquivoException("Não foi possível criar o diretório " + fleDestino.getAbsolutePath());
	  }
	}
  }

  /**
   * Copia o arquivo binario da origem para o destino
   * 
   * @param strArquivoOrigem
   * @param strArquivoDestino
   * @throws ArquivoException
   */
  public static void copiarArquivoBinario(String strArquivoOrigem, String strArquivoDestino) throws ArquivoException {
	garantirDiretorioPara(strArquivoDestino);

	try (BufferedInputStream bisEntrada = new BufferedInputStream(new FileInputStream(strArquivoOrigem));
		BufferedOutputStream bosSaida = new BufferedOutputStream(new FileOutputStream(strArquivoDestino))) {
	  int intByteLido;

	  // Copies one byte at a time; the buffered streams keep this from becoming one system call
	  // per byte.
	  while ((intByteLido = bisEntrada.read()) != -1) {
		bosSaida.write(intByteLido);
	  }

	  bisEntrada.close();
	  bosSaida.close();

	  if (LOG.isDebugEnabled()) {
		LOG.debug("Arquivo " + strArquivoOrigem + " copiado para " + strArquivoDestino);
	  }
	}
	catch (IOException ioe) {
	  if (LOG.isErrorEnabled()) {
		LOG.error(ioe.getMessage());
	  }

	  throw new ArquivoException("Ocorreu um erro tentando copiar o arquivo " + strArquivoOrigem + " para " + strArquivoDestino + ".");
	}
  }

  /**
   * Copia o conteudo total de um determinado diretorio para outro, de forma recursiva
   * 
   * @param strDiretorioOrigem
   *          Diretorio original com o conteudo a ser copiado
   * @param strDiretorioDestino
   *          Diretorio para onde copiar o conteudo
   * @throws ArquivoException
   */
  public static void copiarDiretorio(String strDiretorioOrigem, String strDiretorioDestino, boolean blRecursivamente,
	  String strFiltro, String strLocalizar, String strSubstituirPor, boolean blnSubstituirTambemNoNome,
	  String strFiltroExclusao) throws ArquivoException {
	/* cria os objetos file para trabalhar com os diretorios */
	File fleDirOrigem = new File(strDiretorioOrigem);
	File fleDirDestino = new File(strDiretorioDestino);

	File fleItemDiretorio;
	File fleConteudoDiretorio[] = fleDirOrigem.listFiles();

	if (fleConteudoDiretorio == null) {
	  throw new ArquivoException("O diretório " + strDiretorioOrigem + " não existe ou não pode ser lido.");
	}

	if (LOG.isDebugEnabled()) {
	  LOG.debug("Copiando o conteúdo do diretório " + strDiretorioOrigem + " para " + strDiretorioDestino);
	}

	garantirDiretorioPara(fleDirDestino.toString());

	for (int i = 0; i < fleConteudoDiretorio.length; i++) {
	  fleItemDiretorio = fleConteudoDiretorio[i];

	  // An empty strFiltro accepts every name, and any other value must equal the name, ignoring
	  // case. strFiltroExclusao is a regular expression matched against the whole name, so an
	  // empty one excludes nothing but an empty name.
	  if ((fleItemDiretorio.getName().equalsIgnoreCase(strFiltro) || "".equals(strFiltro))
		  && !fleItemDiretorio.getName().matches(strFiltroExclusao)) {
		// Subdirectories are skipped entirely when blRecursivamente is false.
		if (fleItemDiretorio.isDirectory()) {
		  String strNovoNome = fleItemDiretorio.getName();

		  if (blnSubstituirTambemNoNome) {
			// The renamed directory is used only as the target path; the source is still read
			// under its own name.
			strNovoNome = Conversao.substituirExpressaoString(strNovoNome, strLocalizar, strSubstituirPor);
		  }

		  if (blRecursivamente) {
			copiarDiretorio(fleItemDiretorio.toString(), fleDirDestino.toString() + File.separator + strNovoNome,
				blRecursivamente, strFiltro, strLocalizar, strSubstituirPor, blnSubstituirTambemNoNome,
				strFiltroExclusao);
		  }
		}
		else if ("".equals(strLocalizar)) {
		  copiarArquivoBinario(fleItemDiretorio.toString(), fleDirDestino.toString() + File.separator
			  + fleItemDiretorio.getName());
		}
		else {
		  copiarArquivoBinarioComSubstituicao(fleItemDiretorio.toString(), fleDirDestino.toString() + File.separator
			  + fleItemDiretorio.getName(), strLocalizar, strSubstituirPor, blnSubstituirTambemNoNome);
		}
	  }
	}
  }

  /**
   * Copia o conteudo total de um determinado diretorio para outro, de forma recursiva
   * 
   * @param strDiretorioOrigem
   *          Diretorio original com o conteudo a ser copiado
   * @param strDiretorioDestino
   *          Diretorio para onde copiar o conteudo
   * @param blRecursivamente
   *          Define se deve entrar nos diretorios encontrados no diretorio original
   * @param strFiltro
   *          Nome de arquivo ou diretorio, sem caminho, para restringir a copia de apenas um tipo
   * @param strLocalizar
   *          String a ser substituída nas cópias dos arquivos
   * @param strSubstituirPor
   *          String que substituirá a encontrada
   * @param blnSubstituirTambemNoNome
   *          Define se a substituiçã deverá ser aplicada no nome do arquivo que está sendo copiado
   * @throws ArquivoException
   */
  public static void copiarDiretorio(String strDiretorioOrigem, String strDiretorioDestino, boolean blRecursivamente,
	  String strFiltro, String strLocalizar, String strSubstituirPor, boolean blnSubstituirTambemNoNome)
	  throws ArquivoException {
	// The exclusion pattern "" matches only an empty name, so in practice nothing is excluded.
	copiarDiretorio(strDiretorioOrigem, strDiretorioDestino, blRecursivamente, strFiltro, strLocalizar,
		strSubstituirPor, blnSubstituirTambemNoNome, "");
  }

  /**
   * Copia o conteudo total de um determinado diretorio para outro, de forma recursiva
   * 
   * @param strDiretorioOrigem
   *          Diretorio original com o conteudo a ser copiado
   * @param strDiretorioDestino
   *          Diretorio para onde copiar o conteudo
   * @param blRecursivamente
   *          Define se deve entrar nos diretorios encontrados no diretorio original
   * @throws ArquivoException
   */
  public static void copiarDiretorio(String strDiretorioOrigem, String strDiretorioDestino, boolean blRecursivamente)
	  throws ArquivoException {
	copiarDiretorio(strDiretorioOrigem, strDiretorioDestino, blRecursivamente, "", "", "", false);
  }

  /**
   * Copia o conteudo total de um determinado diretorio para outro, de forma recursiva
   * 
   * @param strDiretorioOrigem
   *          Diretorio original com o conteudo a ser copiado
   * @param strDiretorioDestino
   *          Diretorio para onde copiar o conteudo
   * @param blRecursivamente
   *          Define se deve entrar nos diretorios encontrados no diretorio original
   * @param strFiltro
   *          Nome de arquivo ou diretorio, sem caminho, para restringir a copia de apenas um tipo
   * @throws ArquivoException
   */
  public static void copiarDiretorio(String strDiretorioOrigem, String strDiretorioDestino, boolean blRecursivamente,
	  String strFiltro) throws ArquivoException {
	copiarDiretorio(strDiretorioOrigem, strDiretorioDestino, blRecursivamente, strFiltro, "", "", false);
  }

  /**
   * Copia o arquivo binario da origem para o destino substituindo no conteudo do arquivo as ocorrencias de
   * strLocalizar por strSubstituirPor
   * 
   * @param strArquivoOrigem
   * @param strArquivoDestino
   * @throws ArquivoException
   */
  public static void copiarArquivoBinarioComSubstituicao(String strArquivoOrigem, String strArquivoDestino,
	  String strLocalizar, String strSubstituirPor, boolean blnSubstituirTambemNoNome) throws ArquivoException {
	// Streaming replace: the buffer holds the bytes of the current partial match. On a mismatch
	// only the first buffered byte is written out and the rest is matched again, so "aab" is
	// found in "aaab". Bytes still buffered at the end of the input are written out.
	int j;
	File fleArquivoTemp = new File(strArquivoDestino).getAbsoluteFile();
	String strNovoNome = fleArquivoTemp.getName();

	if (blnSubstituirTambemNoNome) {
	  strNovoNome = Conversao.substituirExpressaoString(strNovoNome, strLocalizar, strSubstituirPor);
	}

	// The target name may differ from strArquivoDestino because the replacement can also apply to
	// the file name.
	garantirDiretorioPara(fleArquivoTemp.getParent() + File.separator + strNovoNome);

	try (BufferedInputStream bisEntrada = new BufferedInputStream(new FileInputStream(strArquivoOrigem));
		BufferedOutputStream bosSaida = new BufferedOutputStream(new FileOutputStream(fleArquivoTemp.getParent() + File.separator
		  + strNovoNome))) {

	  int intByteLido = -1;
	  int intPosicao = 0;
	  boolean blnContinuar = true;

	  StringBuilder stbBufferString = new StringBuilder();

	  blnContinuar = ((intByteLido = bisEntrada.read()) != -1);

	  if (blnContinuar) {
		// Each byte is widened to a char in 0..255 and written back through its low 8 bits. The
		// match is therefore byte-wise, and strLocalizar and strSubstituirPor act as single-byte
		// text.
		stbBufferString.append((char) intByteLido);
	  }

	  while (blnContinuar) {

		// strLocalizar must not be empty, because charAt(0) is read on the first pass.
		if (strLocalizar.charAt(intPosicao) == stbBufferString.charAt(intPosicao)) {
		  intPosicao++;

		  if (intPosicao >= strLocalizar.length()) {

			for (j = 0; j < strSubstituirPor.length(); j++) {
			  bosSaida.write(strSubstituirPor.charAt(j));
			}

			stbBufferString.delete(0, stbBufferString.length());
			intPosicao = 0;
		  }

		  // Bytes kept after a mismatch are matched before a new byte is read.
		  if (intPosicao < stbBufferString.length()) {
			continue;
		  }

		  intByteLido = bisEntrada.read();

		  if (intByteLido != -1) {
			blnContinuar = true;
			stbBufferString.append((char) intByteLido);
		  }
		  else {
			blnContinuar = false;

			// At end of input, a pending partial match is written out as is, so no trailing bytes
			// are lost.
			if (!"".equals(stbBufferString.toString())) {

			  for (j = 0; j < stbBufferString.length(); j++) {
				bosSaida.write(stbBufferString.charAt(j));
			  }

			  stbBufferString.delete(0, stbBufferString.length());
			}
		  }
		}
		else {
		  // No match begins at the first byte: it is written out and the rest is matched again.
		  bosSaida.write(stbBufferString.charAt(0));
		  stbBufferString.deleteCharAt(0);
		  intPosicao = 0;

		  if (stbBufferString.length() == 0) {
			intByteLido = bisEntrada.read();

			if (intByteLido != -1) {
			  stbBufferString.append((char) intByteLido);
			}
			else {
			  blnContinuar = false;
			}
		  }
		}
	  }

	  bisEntrada.close();
	  bosSaida.close();

	  if (LOG.isDebugEnabled()) {
		LOG.debug("Arquivo " + strArquivoOrigem + " copiado para " + fleArquivoTemp.getParent() + File.separator + strNovoNome
			+ " substituindo as ocorrências de " + strLocalizar + " por " + strSubstituirPor);
	  }
	}
	catch (IOException ioe) {
	  if (LOG.isErrorEnabled()) {
		LOG.error(ioe.getMessage());
	  }

	  throw new ArquivoException("Ocorreu um erro tentando copiar (substituindo) o arquivo " + strArquivoOrigem + " para " + fleArquivoTemp.getParent()
		  + File.separator + strNovoNome + ".");
	}
  }

  public static void moverArquivo(String strArquivoOrigem, String strArquivoDestino) throws ArquivoException {
	File fleArqOrigem = new File(strArquivoOrigem);

	// A move is done as a copy followed by deleting the source. The result of delete is not
	// checked, so the source may remain.
	copiarArquivoBinario(strArquivoOrigem, strArquivoDestino);

	fleArqOrigem.delete();
  }

  /**
   * Move o conteudo total de um determinado diretorio para outro, de forma recursiva, apagando a origem
   * 
   * @param strDiretorioOrigem
   *          Diretorio original com o conteudo a ser movido
   * @param strDiretorioDestino
   *          Diretorio para onde mover o conteudo
   * @throws ArquivoException
   */
  public static void moverDiretorio(String strDiretorioOrigem, String strDiretorioDestino) throws ArquivoException {
	File fleDirOrigem = new File(strDiretorioOrigem);
	File fleDirDestino = new File(strDiretorioDestino);

	File fleItemDiretorio;
	File fleConteudoDiretorio[] = fleDirOrigem.listFiles();

	if (fleConteudoDiretorio == null) {
	  throw new ArquivoException("O diretório " + strDiretorioOrigem + " não existe ou não pode ser lido.");
	}

	if (LOG.isDebugEnabled()) {
	  LOG.debug("Movendo o conteúdo do diretório " + strDiretorioOrigem + " para " + strDiretorioDestino);
	}

	garantirDiretorioPara(fleDirDestino.toString());

	for (int i = 0; i < fleConteudoDiretorio.length; i++) {
	  fleItemDiretorio = fleConteudoDiretorio[i];

	  if (fleItemDiretorio.isDirectory()) {
		// Subdirectories are moved depth-first, so each one is emptied before the delete of its
		// own directory at the end.
		moverDiretorio(fleItemDiretorio.toString(), fleDirDestino.toString() + File.separator + fleItemDiretorio.getName());
	  }
	  else {
		copiarArquivoBinario(fleItemDiretorio.toString(), fleDirDestino.toString() + File.separator + fleItemDiretorio.getName());
		fleItemDiretorio.delete();
	  }
	}

	// File.delete removes only an empty directory. A leftover item that was not deleted leaves the
	// source directory in place without an error.
	fleDirOrigem.delete();
  }


  public static void compactarArquivos(List<String> nomesDeArquivosACompactar, String nomeArquivo)
	  throws CDException, IOException {

	if (nomesDeArquivosACompactar == null || nomesDeArquivosACompactar.isEmpty()) {
	  CDException.dispararExcecao("A lista de arquivos a compactar é nula ou está vazia.");
	}

	// The list is checked again, so the archive is written only when the list has at least one
	// name.
	if (nomesDeArquivosACompactar != null && !nomesDeArquivosACompactar.isEmpty()) {

	  ZipOutputStream zip = null;

	  try {

		Arquivo.garantirDiretorioPara(nomeArquivo);

		zip = new ZipOutputStream(new FileOutputStream(nomeArquivo));

		byte[] buf = new byte[1024];
		int len;

		for (String nomeArquivoCompactar: nomesDeArquivosACompactar) {
		  InputStream in = null;

		  try {
			in = new FileInputStream(nomeArquivoCompactar);

			// The entry name is the path exactly as given, so directory parts appear inside the
			// zip.
			zip.putNextEntry(new ZipEntry(nomeArquivoCompactar));

			while ((len = in.read(buf)) > 0) {
			  zip.write(buf, 0, len);
			}

			zip.closeEntry();
		  }
		  finally {
			// Each input is closed in its own finally, so one failing file does not leave earlier
			// streams open. The zip is closed after that in the outer finally.
			Arquivo.fechar(in);
		  }
		}
	  }
	  finally {
		Arquivo.fechar(zip);
	  }
	}
  }


  public static void apagarArquivos(List<String> nomesDeArquivosAExcluir) {

	if (nomesDeArquivosAExcluir == null || nomesDeArquivosAExcluir.isEmpty()) {
	  return;
	}

	for (String nomeArquivoAExcluir: nomesDeArquivosAExcluir) {
	  Arquivo.apagarArquivo(nomeArquivoAExcluir);
	}
  }


  public static void apagarArquivo(String nomeArquivoAExcluir) {

	if (nomeArquivoAExcluir == null) {
	  return;
	}

	File arquivoExcluir = new File(nomeArquivoAExcluir);
	// A missing file is ignored; a failed delete is not reported.
	if (arquivoExcluir.exists()) {
	  arquivoExcluir.delete();
	}
  }


  public static void fecharLista(List<? super Closeable> objetosASeremFechados) throws IOException {

	if (objetosASeremFechados != null) {

	  for (Object objetoASerFechado: objetosASeremFechados) {
		// Each element is cast to Closeable, so a list holding anything else throws
		// ClassCastException. A failing close stops the loop, and the later items are left open.
		fechar((Closeable) objetoASerFechado);
	  }
	}
  }


  public static void fechar(Closeable objetoASerFechado) throws IOException {

	if (objetoASerFechado != null) {
	  objetoASerFechado.close();
	}
  }

}
