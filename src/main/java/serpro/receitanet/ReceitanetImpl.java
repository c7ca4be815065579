package serpro.receitanet;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import serpro.receitanet.carregador.ExcecaoArquivoNaoEncontrado;
import serpro.receitanet.carregador.ExcecaoCarregador;
import serpro.receitanet.carregador.ExcecaoInformacaoIncorreta;

/**
 * Implementação de <code>Receitanet</code> e <code>ReceitanetSPED</code>, que envia os arquivos ao servidor de
 * recepção por HTTP. Os nomes comuns às duas interfaces são qualificados.
 * <p>
 * Configuração por propriedades de sistema: <code>recepcao.url</code>, endereço do servidor de recepção;
 * <code>certificado.arquivo</code> e <code>certificado.senha</code>, arquivo PKCS12 com o certificado do usuário e
 * sua senha.
 */
public class ReceitanetImpl implements Receitanet, ReceitanetSPED {

	/**
	 * Chave privada usada na última assinatura.
	 */
	private PrivateKey ultimaChave;

	/**
	 * Certificado usado na última assinatura.
	 */
	private Certificate ultimoCertificado;

	public int enviarDeclaracao(Window janela, File arquivo, boolean assinar,
			StringBuffer receitaNetMensagensCarregadas) {
		return enviarDeclaracao(janela, arquivo, assinar ? ASSINAR : NAO_ASSINAR, receitaNetMensagensCarregadas);
	}

	public int enviarDeclaracao(Window janela, File arquivo, int assinar,
			StringBuffer receitaNetMensagensCarregadas) {
		Map<String, Object> parametros = new HashMap<>();
		parametros.put(Receitanet.JANELA, janela);
		parametros.put(Receitanet.ARQUIVO, arquivo);
		return enviar(parametros, Receitanet.MAPA_VALIDACAO_TIPOS, assinar, receitaNetMensagensCarregadas);
	}

	public int enviarDeclaracao(Window janela, List<File> arquivos, List<Integer> idsArquivo, List<String> nis,
			List<Integer> indicadoresRetificador) {
		StringBuffer mensagens = new StringBuffer();
		int retorno = Receitanet.ENVIO_OK;
		for (int i = 0; i < arquivos.size(); i++) {
			Map<String, Object> parametros = new HashMap<>();
			parametros.put(Receitanet.ARQUIVO, arquivos.get(i));
			parametros.put(Receitanet.ID_ARQUIVO, idsArquivo.get(i));
			parametros.put(Receitanet.NI, nis.get(i));
			parametros.put(Receitanet.INDICADOR_RETIFICADOR, indicadoresRetificador.get(i));
			int retornoArquivo = enviar(parametros, Receitanet.MAPA_VALIDACAO_TIPOS, NAO_ASSINAR, mensagens);
			if (retornoArquivo != Receitanet.ENVIO_OK && retornoArquivo != Receitanet.ENVIO_OK_COM_MULTA) {
				retorno = Receitanet.ENVIO_ERRO;
			}
		}
		exibir(janela, mensagens);
		return retorno;
	}

	public int enviar(Map parametrosEnvio, boolean assinar, StringBuffer receitaNetOutMensagens) {
		return enviar(parametrosEnvio, Receitanet.MAPA_VALIDACAO_TIPOS, assinar ? ASSINAR : NAO_ASSINAR,
				receitaNetOutMensagens);
	}

	public int enviarSPED(Map dadosEnviadosReceitaNet, StringBuffer receitaNetMensagensCarregadas) {
		return enviar(dadosEnviadosReceitaNet, ReceitanetSPED.MAPA_VALIDACAO_TIPOS, ASSINAR,
				receitaNetMensagensCarregadas);
	}

	public int enviarSPED(List<Map> dadosEnviados, List<String> nis, List<Integer> idsArquivo) {
		StringBuffer mensagens = new StringBuffer();
		int retorno = ReceitanetSPED.ENVIO_OK;
		for (int i = 0; i < dadosEnviados.size(); i++) {
			Map<Object, Object> dados = new HashMap<>(dadosEnviados.get(i));
			dados.put(ReceitanetSPED.NI, nis.get(i));
			dados.put(ReceitanetSPED.ID_ARQUIVO, idsArquivo.get(i));
			if (enviarSPED(dados, mensagens) != ReceitanetSPED.ENVIO_OK) {
				retorno = ReceitanetSPED.ENVIO_ERRO;
			}
		}
		return retorno;
	}

	/**
	 * Confere os parâmetros, carrega o arquivo, assina-o se pedido e envia-o. As mensagens são exibidas ao fim se
	 * houver janela.
	 * 
	 * @param parametros Parâmetros do envio.
	 * @param tipos Mapa com os tipos aceitos para cada parâmetro.
	 * @param assinar <code>NAO_ASSINAR</code>, <code>ASSINAR</code> ou <code>ASSINAR_ULTIMO_CERTIFICADO</code>.
	 * @param mensagens StringBuffer que será preenchido com interações com Receita.
	 * @return O código de retorno do envio.
	 */
	private int enviar(Map parametros, Map tipos, int assinar, StringBuffer mensagens) {
		int retorno;
		try {
			retorno = transmitir(carregar(parametros, tipos), parametros, assinar, mensagens);
		} catch (ExcecaoCarregador | IOException | GeneralSecurityException e) {
			mensagens.append("Envio não realizado: ").append(e.getMessage()).append('\n');
			retorno = Receitanet.ENVIO_NAO_REALIZADO;
		}
		Object janela = parametros.get(Receitanet.JANELA);
		exibir(janela instanceof Window ? (Window) janela : null, mensagens);
		return retorno;
	}

	/**
	 * Confere os parâmetros com o mapa de tipos e lê o arquivo da declaração.
	 * 
	 * @param parametros Parâmetros do envio.
	 * @param tipos Mapa com os tipos aceitos para cada parâmetro.
	 * @return O conteúdo do arquivo.
	 * @throws ExcecaoInformacaoIncorreta Se um parâmetro não é aceito ou tem valor de outra classe.
	 * @throws ExcecaoArquivoNaoEncontrado Se o arquivo não foi dado ou não pode ser lido.
	 */
	private static byte[] carregar(Map<?, ?> parametros, Map<?, ?> tipos) throws ExcecaoCarregador {
		for (Map.Entry<?, ?> parametro : parametros.entrySet()) {
			Class<?> tipo = (Class<?>) tipos.get(parametro.getKey());
			if (tipo == null || (parametro.getValue() != null && !tipo.isInstance(parametro.getValue()))) {
				throw new ExcecaoInformacaoIncorreta("Informação incorreta no parâmetro " + parametro.getKey());
			}
		}
		File arquivo = (File) parametros.get(Receitanet.ARQUIVO);
		if (arquivo == null) {
			throw new ExcecaoArquivoNaoEncontrado("Arquivo da declaração não informado");
		}
		try (InputStream entrada = new FileInputStream(arquivo)) {
			return entrada.readAllBytes();
		} catch (IOException e) {
			throw new ExcecaoArquivoNaoEncontrado(e);
		}
	}

	/**
	 * Envia o conteúdo ao servidor de recepção, com os demais parâmetros e, se pedido, a assinatura e o certificado.
	 * 
	 * @param conteudo Conteúdo do arquivo da declaração.
	 * @param parametros Parâmetros do envio.
	 * @param assinar <code>NAO_ASSINAR</code>, <code>ASSINAR</code> ou <code>ASSINAR_ULTIMO_CERTIFICADO</code>.
	 * @param mensagens StringBuffer que será preenchido com a resposta do servidor.
	 * @return <code>ENVIO_OK</code>, <code>ENVIO_OK_COM_MULTA</code> ou <code>ENVIO_ERRO</code>.
	 */
	private int transmitir(byte[] conteudo, Map<?, ?> parametros, int assinar, StringBuffer mensagens)
			throws IOException, GeneralSecurityException {
		StringBuilder consulta = new StringBuilder();
		for (Map.Entry<?, ?> parametro : parametros.entrySet()) {
			Object chave = parametro.getKey();
			if (parametro.getValue() != null && !Receitanet.JANELA.equals(chave) && !Receitanet.ARQUIVO.equals(chave)) {
				acrescentar(consulta, (String) chave, parametro.getValue());
			}
		}
		if (assinar != NAO_ASSINAR) {
			if (assinar == ASSINAR || ultimaChave == null) {
				abrirCertificado();
			}
			Signature assinatura = Signature.getInstance("SHA256withRSA");
			assinatura.initSign(ultimaChave);
			assinatura.update(conteudo);
			acrescentar(consulta, "assinatura", assinatura.sign());
			acrescentar(consulta, "certificado", ultimoCertificado.getEncoded());
		}
		HttpURLConnection conexao = (HttpURLConnection) new URL(System.getProperty("recepcao.url", "") + "?"
				+ consulta).openConnection();
		conexao.setRequestMethod("POST");
		conexao.setDoOutput(true);
		try (OutputStream saida = conexao.getOutputStream()) {
			saida.write(conteudo);
		}
		if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK) {
			try (InputStream erro = conexao.getErrorStream()) {
				mensagens.append("Envio recusado: ").append(new String(erro.readAllBytes(), UTF_8)).append('\n');
			}
			return Receitanet.ENVIO_ERRO;
		}
		String[] resposta;
		try (InputStream entrada = conexao.getInputStream()) {
			resposta = new String(entrada.readAllBytes(), UTF_8).split("\n", 2);
		}
		long numeroRecibo = Long.parseLong(resposta[0].trim());
		mensagens.append("Número do recibo ").append(numeroRecibo).append(": ")
				.append(resposta.length > 1 ? resposta[1] : "").append('\n');
		return numeroRecibo == 0 ? Receitanet.ENVIO_OK : Receitanet.ENVIO_OK_COM_MULTA;
	}

	/**
	 * Abre o arquivo PKCS12 do certificado do usuário e guarda sua chave e seu certificado como os últimos usados.
	 */
	private void abrirCertificado() throws IOException, GeneralSecurityException {
		char[] senha = System.getProperty("certificado.senha", "").toCharArray();
		KeyStore repositorio = KeyStore.getInstance("PKCS12");
		try (InputStream entrada = new FileInputStream(System.getProperty("certificado.arquivo", ""))) {
			repositorio.load(entrada, senha);
		}
		String apelido = repositorio.aliases().nextElement();
		ultimaChave = (PrivateKey) repositorio.getKey(apelido, senha);
		ultimoCertificado = repositorio.getCertificate(apelido);
	}

	/**
	 * Acrescenta um parâmetro codificado à consulta: <code>byte[]</code> em Base64, <code>long[]</code> como números
	 * separados por vírgula e os demais como texto.
	 */
	private static void acrescentar(StringBuilder consulta, String chave, Object valor) {
		String texto;
		if (valor instanceof byte[]) {
			texto = Base64.getEncoder().encodeToString((byte[]) valor);
		} else if (valor instanceof long[]) {
			texto = Arrays.stream((long[]) valor).mapToObj(Long::toString).collect(Collectors.joining(","));
		} else {
			texto = valor.toString();
		}
		consulta.append(consulta.length() == 0 ? "" : "&").append(URLEncoder.encode(chave, UTF_8)).append('=')
				.append(URLEncoder.encode(texto, UTF_8));
	}

	/**
	 * Exibe as mensagens numa caixa de diálogo da janela, se houver janela.
	 */
	private static void exibir(Window janela, StringBuffer mensagens) {
		if (janela != null) {
			JOptionPane.showMessageDialog(janela, mensagens.toString());
		}
	}
}
