/*
 * Exercises ReceitanetImpl end to end against the ServidorRecepcao reception server, which is
 * started once on a free loopback port and reached through the recepcao.url system property. Tests
 * check the returned code and the text that the server's reply leaves in the messages buffer, such
 * as the byte count and signer name. The server keeps accepted NIs in memory across tests, so each
 * test uses its own NIs so that test order does not matter.
 */
package serpro.receitanet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Year;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Testes dos envios de <code>ReceitanetImpl</code> contra o stand-in do servidor de recepção.
 */
public class ReceitanetImplTest {
	/**
	 * Subject name the server reports for a verified signature; finding it in the messages shows
	 * that both the signature and the certificate arrived and matched.
	 */
	private static final String ASSINANTE = "CN=Contribuinte de Teste";
	private static String url;

	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	/**
	 * JUnit 4 builds a new test instance per method, so the key and certificate cached by one
	 * test's ASSINAR send never carry over to another test.
	 */
	private final ReceitanetImpl receitanet = new ReceitanetImpl();
	private final StringBuffer mensagens = new StringBuffer();

	@BeforeClass
	public static void iniciarServidor() throws Exception {
		// ServidorRecepcao sits in the unnamed package, which a named package cannot import, so it
		// is called by reflection; port 0 lets iniciar pick a free port and return it.
		int porta = (Integer) Class.forName("ServidorRecepcao").getMethod("iniciar", int.class).invoke(null, 0);
		url = "http://localhost:" + porta + "/";
	}

	@Before
	public void configurar() {
		// Reset before every test because some tests point these properties at a missing file or a
		// closed port.
		System.setProperty("recepcao.url", url);
		System.setProperty("certificado.arquivo", "stubs/certificado.p12");
		System.setProperty("certificado.senha", "receitanet");
	}

	private File arquivo(String conteudo) throws IOException {
		File arquivo = pasta.newFile();
		Files.writeString(arquivo.toPath(), conteudo);
		return arquivo;
	}

	private Map<String, Object> parametros(String conteudo, String ni, int retificador, int ano) throws IOException {
		Map<String, Object> parametros = new HashMap<>();
		parametros.put(Receitanet.ARQUIVO, arquivo(conteudo));
		parametros.put(Receitanet.NI, ni);
		parametros.put(Receitanet.INDICADOR_RETIFICADOR, retificador);
		parametros.put(Receitanet.ANO_COMPETENCIA, ano);
		return parametros;
	}

	@Test
	public void enviaUmArquivoAssinadoOuNao() throws IOException {
		File arquivo = arquivo("declaração");
		assertEquals(Receitanet.ENVIO_OK, receitanet.enviarDeclaracao(null, arquivo, Receitanet.ASSINAR, mensagens));
		// The 10 characters of "declaração" take 12 bytes, since Files.writeString writes UTF-8
		// and ç and ã use two bytes each.
		assertTrue(mensagens.toString(), mensagens.toString().contains("12 bytes, assinada por " + ASSINANTE));
		StringBuffer semAssinatura = new StringBuffer();
		assertEquals(Receitanet.ENVIO_OK, receitanet.enviarDeclaracao(null, arquivo, false, semAssinatura));
		assertFalse(semAssinatura.toString(), semAssinatura.toString().contains(ASSINANTE));
	}

	@Test
	public void ultimoCertificadoAssinaSemAbrirORepositorio() throws IOException {
		File arquivo = arquivo("declaração");
		assertEquals(Receitanet.ENVIO_OK, receitanet.enviarDeclaracao(null, arquivo, true, mensagens));
		// With the store file gone, ASSINAR_ULTIMO_CERTIFICADO still signs with the cached key,
		// while ASSINAR reopens the store and fails with the file name in the message.
		System.setProperty("certificado.arquivo", "nao-existe.p12");
		StringBuffer ultimo = new StringBuffer();
		assertEquals(Receitanet.ENVIO_OK,
				receitanet.enviarDeclaracao(null, arquivo, Receitanet.ASSINAR_ULTIMO_CERTIFICADO, ultimo));
		assertTrue(ultimo.toString(), ultimo.toString().contains(ASSINANTE));
		StringBuffer novo = new StringBuffer();
		assertEquals(Receitanet.ENVIO_NAO_REALIZADO, receitanet.enviarDeclaracao(null, arquivo, Receitanet.ASSINAR, novo));
		assertTrue(novo.toString(), novo.toString().contains("nao-existe.p12"));
		// A new instance has no cached key, so ASSINAR_ULTIMO_CERTIFICADO has to open the missing
		// store and the send is not made.
		assertEquals(Receitanet.ENVIO_NAO_REALIZADO, new ReceitanetImpl().enviarDeclaracao(null, arquivo,
				Receitanet.ASSINAR_ULTIMO_CERTIFICADO, new StringBuffer()));
	}

	@Test
	public void enviaListaDeDeclaracoes() throws IOException {
		List<File> arquivos = List.of(arquivo("original"), arquivo("retificadora"));
		// The second file is a retificadora for the NI whose original the first file just had
		// accepted; in the next call NI 33333333333 has no accepted original, so the server
		// refuses it and the list result becomes ENVIO_ERRO.
		assertEquals(Receitanet.ENVIO_OK, receitanet.enviarDeclaracao(null, arquivos, List.of(1, 2),
				List.of("11111111111", "11111111111"), List.of(0, 1)));
		assertEquals(Receitanet.ENVIO_ERRO, receitanet.enviarDeclaracao(null, arquivos, List.of(3, 4),
				List.of("22222222222", "33333333333"), List.of(0, 1)));
	}

	@Test
	public void enviaComMapaDeParametros() throws IOException {
		Map<String, Object> parametros = parametros("declaração", "44444444444", 0, Year.now().getValue());
		// acrescentar sends byte[] as Base64 and long[] as comma-separated numbers; 3000000000 is
		// beyond int range.
		parametros.put(Receitanet.HASH_ARQUIVO, new byte[] { 1, 2 });
		parametros.put(Receitanet.LISTA_POSICOES_INICIO_ASSINATURAS, new long[] { 0L, 3_000_000_000L });
		// A null value passes the type check and is left out of the query.
		parametros.put(Receitanet.JANELA, null);
		assertEquals(Receitanet.ENVIO_OK, receitanet.enviar(parametros, true, mensagens));
		assertTrue(mensagens.toString(), mensagens.toString().contains(ASSINANTE));
	}

	@Test
	public void codigosDeRetorno() throws IOException {
		int ano = Year.now().getValue();
		// A competence year before the current one makes the server issue a notification number
		// above zero, which transmitir maps to ENVIO_OK_COM_MULTA.
		assertEquals(Receitanet.ENVIO_OK_COM_MULTA,
				receitanet.enviar(parametros("atrasada", "55555555555", 0, ano - 1), false, mensagens));
		assertEquals(Receitanet.ENVIO_ERRO,
				receitanet.enviar(parametros("retificadora", "66666666666", 1, ano), false, mensagens));
		assertTrue(mensagens.toString(), mensagens.toString().contains("declaração original não encontrada"));
		System.setProperty("recepcao.url", "http://localhost:1/");
		// The failed connection raises IOException, which enviar turns into ENVIO_NAO_REALIZADO.
		assertEquals(Receitanet.ENVIO_NAO_REALIZADO,
				receitanet.enviar(parametros("declaração", "77777777777", 0, ano), false, mensagens));
	}

	@Test
	public void parametrosIncorretosNaoSaoEnviados() throws IOException {
		Map<String, Object> parametros = parametros("declaração", "88888888888", 0, Year.now().getValue());
		parametros.put(Receitanet.TIPO_NI, 2);
		// carregar rejects the parameter before the file is read, and the message names its key.
		assertEquals(Receitanet.ENVIO_NAO_REALIZADO, receitanet.enviar(parametros, false, mensagens));
		assertTrue(mensagens.toString(), mensagens.toString().contains(Receitanet.TIPO_NI));
		Map<String, Object> dados = parametros("declaração", "88888888888", 0, Year.now().getValue());
		dados.put(Receitanet.NOME, "Fulano");
		assertEquals(ReceitanetSPED.ENVIO_NAO_REALIZADO, receitanet.enviarSPED(dados, mensagens));
		assertTrue(mensagens.toString(), mensagens.toString().contains(Receitanet.NOME));
	}

	@Test
	public void enviaSpedAssinado() throws IOException {
		Map<String, Object> dados = parametros("sped", "99999999999", 0, Year.now().getValue());
		dados.put(ReceitanetSPED.DADOS_VALIDADOR_CHAVE, new byte[] { 9 });
		// enviarSPED always signs, with a freshly opened certificate.
		assertEquals(ReceitanetSPED.ENVIO_OK, receitanet.enviarSPED(dados, mensagens));
		assertTrue(mensagens.toString(), mensagens.toString().contains(ASSINANTE));
	}

	@Test
	public void enviaListaDeSped() throws IOException {
		int ano = Year.now().getValue();
		// Unmodifiable maps with null NI: the list overload copies each map before adding NI and
		// ID.
		Map<String, Object> emDia = Collections.unmodifiableMap(parametros("sped", null, 0, ano));
		Map<String, Object> atrasado = Collections.unmodifiableMap(parametros("sped", null, 0, ano - 1));
		Map<String, Object> retificadora = Collections.unmodifiableMap(parametros("sped", null, 1, ano));
		assertEquals(ReceitanetSPED.ENVIO_OK, receitanet.enviarSPED(List.of(emDia, retificadora),
				List.of("10101010101", "10101010101"), List.of(1, 2)));
		// The late sped comes back ENVIO_OK_COM_MULTA, and this overload counts anything other
		// than ENVIO_OK as ENVIO_ERRO.
		assertEquals(ReceitanetSPED.ENVIO_ERRO,
				receitanet.enviarSPED(List.of(emDia, atrasado), List.of("30303030303", "40404040404"), List.of(3, 4)));
	}

	@Test
	public void arquivoAusenteNaoEEnviado() throws IOException {
		File ausente = new File(pasta.getRoot(), "ausente.txt");
		assertEquals(Receitanet.ENVIO_NAO_REALIZADO,
				receitanet.enviarDeclaracao(null, ausente, Receitanet.NAO_ASSINAR, mensagens));
		assertTrue(mensagens.toString(), mensagens.toString().contains(ausente.getPath()));
		// ExcecaoArquivoNaoEncontrado takes over the cause's message, which holds the path, so no
		// exception class name appears.
		assertFalse(mensagens.toString(), mensagens.toString().contains("Exception"));
		// With no ARQUIVO entry, carregar throws before any connection is made.
		assertEquals(Receitanet.ENVIO_NAO_REALIZADO, receitanet.enviar(new HashMap<>(), false, mensagens));
	}
}
