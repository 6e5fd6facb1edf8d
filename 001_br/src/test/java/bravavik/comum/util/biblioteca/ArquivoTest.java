package bravavik.comum.util.biblioteca;

import static org.junit.Assert.*;

import br.gov.norvara.exception.CDException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArquivoTest {

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	private String gravar(String caminho, String conteudo) throws IOException {
		File arquivo = new File(pasta.getRoot(), caminho);
		arquivo.getParentFile().mkdirs();
		Files.write(arquivo.toPath(), conteudo.getBytes("ISO-8859-1"));
		return arquivo.getPath();
	}

	private String ler(String caminho) throws IOException {
		return new String(Files.readAllBytes(new File(pasta.getRoot(), caminho).toPath()), "ISO-8859-1");
	}

	private String caminho(String caminho) {
		return new File(pasta.getRoot(), caminho).getPath();
	}

	@Test
	public void copiarArquivoBinarioCriaODiretorioDoDestino() throws Exception {
		Arquivo.copiarArquivoBinario(gravar("a.bin", "\u0000\u00ffdados"), caminho("novo/b.bin"));
		assertEquals("\u0000\u00ffdados", ler("novo/b.bin"));
	}

	@Test
	public void copiarArquivoBinarioComSubstituicaoAchaOcorrenciasQueComecamNumaFalha() throws Exception {
		String[][] casos = { { "aab", "ab", "aX" }, { "aaab", "aab", "aX" }, { "xaby a", "ab", "xXy a" },
				{ "aba", "ab", "Xa" }, { "aa", "aab", "aa" } };
		for (String[] caso : casos) {
			Arquivo.copiarArquivoBinarioComSubstituicao(gravar("s.txt", caso[0]), caminho("d/s.txt"), caso[1],
					"X", false);
			assertEquals(caso[0], caso[2], ler("d/s.txt"));
		}
	}

	@Test
	public void copiarDiretorioRecursivoFiltraESubstituiNoConteudoENoNome() throws Exception {
		String origem = new File(gravar("origem/sub/velho.txt", "o velho")).getParentFile().getParent();
		gravar("origem/raiz.txt", "velho");
		gravar("origem/ignorado.log", "velho");

		Arquivo.copiarDiretorio(origem, caminho("copia"), true);
		assertEquals("o velho", ler("copia/sub/velho.txt"));

		Arquivo.copiarDiretorio(origem, caminho("nova"), true, "", "velho", "novo", true, ".*\\.log");
		assertEquals("o novo", ler("nova/sub/novo.txt"));
		assertEquals("novo", ler("nova/raiz.txt"));
		assertFalse(new File(caminho("nova/ignorado.log")).exists());

		Arquivo.copiarDiretorio(origem, caminho("filtrada"), false, "RAIZ.txt");
		assertEquals(Arrays.asList("raiz.txt"), Arrays.asList(new File(caminho("filtrada")).list()));
	}

	@Test
	public void moverArquivoEDiretorioApagamAOrigem() throws Exception {
		String arquivo = gravar("a.txt", "a");
		Arquivo.moverArquivo(arquivo, caminho("m/a.txt"));
		assertFalse(new File(arquivo).exists());
		assertEquals("a", ler("m/a.txt"));

		gravar("dir/sub/b.txt", "b");
		Arquivo.moverDiretorio(caminho("dir"), caminho("movido"));
		assertFalse(new File(caminho("dir")).exists());
		assertEquals("b", ler("movido/sub/b.txt"));
	}

	@Test
	public void compactarArquivosGravaCadaArquivoNoZip() throws Exception {
		String a = gravar("z/a.txt", "a");
		Arquivo.compactarArquivos(Arrays.asList(a, gravar("z/b.txt", "bb")), caminho("zip/saida.zip"));
		ZipInputStream zip = new ZipInputStream(new FileInputStream(caminho("zip/saida.zip")));
		assertEquals(a, zip.getNextEntry().getName());
		assertEquals('a', zip.read());
		assertNotNull(zip.getNextEntry());
		assertNull(zip.getNextEntry());
		zip.close();
		File semDiretorio = new File("saida" + System.nanoTime() + ".zip");
		try {
			Arquivo.compactarArquivos(Arrays.asList(a), semDiretorio.getPath());
			assertTrue(semDiretorio.exists());
		} finally {
			semDiretorio.delete();
		}
		try {
			Arquivo.compactarArquivos(Collections.<String> emptyList(), caminho("vazio.zip"));
			fail("lista vazia");
		} catch (CDException e) {
			assertFalse(new File(caminho("vazio.zip")).exists());
		}
	}

	@Test
	public void apagarArquivosEFecharLista() throws Exception {
		String a = gravar("a.txt", "a");
		Arquivo.apagarArquivos(Arrays.asList(a, caminho("inexistente"), null));
		assertFalse(new File(a).exists());

		final List<String> fechados = new ArrayList<String>();
		List<Closeable> lista = new ArrayList<Closeable>();
		for (final String nome : new String[] { "1", "2" }) {
			lista.add(new Closeable() {
				public void close() {
					fechados.add(nome);
				}
			});
		}
		Arquivo.fecharLista(lista);
		assertEquals(Arrays.asList("1", "2"), fechados);
	}
}
