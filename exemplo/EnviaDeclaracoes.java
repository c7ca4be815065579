import java.io.File;

import serpro.receitanet.Receitanet;
import serpro.receitanet.ReceitanetImpl;

/**
 * Exemplo: envia, assinado, cada arquivo de declaração dado na linha de comando e imprime o código de retorno e as
 * mensagens.
 */
public class EnviaDeclaracoes {
	public static void main(String[] args) {
		Receitanet receitanet = new ReceitanetImpl();
		for (String nome : args) {
			StringBuffer mensagens = new StringBuffer();
			int retorno = receitanet.enviarDeclaracao(null, new File(nome), Receitanet.ASSINAR, mensagens);
			System.out.println(nome + ": " + retorno);
			System.out.print(mensagens);
		}
	}
}
