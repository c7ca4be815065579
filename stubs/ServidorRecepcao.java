/*
 * Stand-in do servidor de recepção da Receita Federal, que não pode ser obtido aqui. Recebe por POST o arquivo
 * enviado, com os parâmetros na consulta; aceita com HTTP 200 (primeira linha: o número, depois a mensagem) ou recusa
 * com 422 e o motivo. Guarda o que aceitou só em memória.
 *
 * Uso: java stubs/ServidorRecepcao.java PORTA
 */

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Year;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServidorRecepcao {

	/**
	 * NIs dos declarantes com declaração aceita.
	 */
	private static final Set<String> nisAceitos = new HashSet<>();

	/**
	 * Número da última notificação de multa emitida.
	 */
	private static int ultimaNotificacao;

	public static void main(String[] args) throws IOException {
		System.out.println("Servidor de recepção em http://localhost:" + iniciar(Integer.parseInt(args[0])) + "/");
	}

	/**
	 * Inicia o servidor no endereço local.
	 * 
	 * @param porta Porta, ou 0 para uma porta livre.
	 * @return A porta em que o servidor atende.
	 */
	public static int iniciar(int porta) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		servidor.createContext("/", ServidorRecepcao::receber);
		servidor.start();
		return servidor.getAddress().getPort();
	}

	private static synchronized void receber(HttpExchange troca) throws IOException {
		byte[] conteudo = troca.getRequestBody().readAllBytes();
		Map<String, String> parametros = new HashMap<>();
		String consulta = troca.getRequestURI().getRawQuery();
		for (String par : consulta == null ? new String[0] : consulta.split("&")) {
			String[] chaveValor = par.split("=", 2);
			parametros.put(URLDecoder.decode(chaveValor[0], UTF_8),
					chaveValor.length > 1 ? URLDecoder.decode(chaveValor[1], UTF_8) : "");
		}
		int status = 422;
		String resposta;
		try {
			String signatario = "ninguém (sem assinatura)";
			if (parametros.containsKey("assinatura")) {
				X509Certificate certificado = (X509Certificate) CertificateFactory.getInstance("X.509")
						.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(parametros.get("certificado"))));
				Signature verificacao = Signature.getInstance("SHA256withRSA");
				verificacao.initVerify(certificado);
				verificacao.update(conteudo);
				if (!verificacao.verify(Base64.getDecoder().decode(parametros.get("assinatura")))) {
					throw new GeneralSecurityException("a assinatura não confere com o arquivo");
				}
				signatario = certificado.getSubjectX500Principal().getName();
			}
			String ni = parametros.get("NI");
			String retificador = parametros.get("retificador");
			if (retificador != null && Integer.parseInt(retificador) != 0
					&& (ni == null || !nisAceitos.contains(ni))) {
				resposta = "declaração original não encontrada";
			} else {
				String ano = parametros.get("anoCompetencia");
				int numero = ano != null && Integer.parseInt(ano) < Year.now().getValue() ? ++ultimaNotificacao : 0;
				nisAceitos.add(ni);
				status = 200;
				resposta = numero + "\nDeclaração recebida: " + conteudo.length + " bytes, assinada por " + signatario;
			}
		} catch (GeneralSecurityException | RuntimeException e) {
			resposta = "assinatura ou parâmetro inválido: " + e.getMessage();
		}
		byte[] corpo = resposta.getBytes(UTF_8);
		troca.sendResponseHeaders(status, corpo.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(corpo);
		}
	}
}
