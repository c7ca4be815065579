package serpro.receitanet;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The return codes repeat Receitanet's numeric values, ENVIO_NAO_REALIZADO -1 through
 * ENVIO_OK_COM_MULTA 2. The shared keys use the same strings. A class implementing both interfaces
 * must qualify these names.
 */
public interface ReceitanetSPED {
	/**
	 * Código de retorno para envio realizado com sucesso do <i>ReceitaNet SPED</i>
	 */
	public static final int ENVIO_OK = 0;
	
	/**
	 * Código de retorno para declaração enviada com erro do <i>ReceitaNet SPED</i>
	 */
	public static final int ENVIO_ERRO = 1;
	
	/**
	 * Código de retorno para envio de declaração com multa do <i>ReceitaNet SPED</i>
	 */
	public static final int ENVIO_OK_COM_MULTA = 2;
	
	/**
	 * Código de retorno para envio não realizado do <i>ReceitaNet SPED</i>
	 */
	public static final int ENVIO_NAO_REALIZADO = -1;
	/**
	 * Janela na qual o serviço itenerante será exibido. Se NULL, o serviço será exibido sem janela.
	 */
	public static final String JANELA = "janela";
	/**
	 * Arquivo da declaração a ser enviada.
	 */
	public static final String ARQUIVO = "arquivo";
	/**
	 * Identificador do arquivo enviado.
	 */
	public static final String ID_ARQUIVO = "idArquivo";
	/**
	 * Número de identificação (NI) do declarante.
	 */
	public static final String NI = "NI";
	/**
	 * Tipo de número de identificação. '2' para CPF e '3' para CNPJ.
	 */
	public static final String TIPO_NI = "tipoNI";
	/**
	 * Unidade da Federação.
	 */
	public static final String UF = "UF";
	/**
	 * Indicador de retificadora.
	 */
	public static final String INDICADOR_RETIFICADOR = "retificador";
	/**
	 * Indicador de retificadora para declaração original.
	 */
	public static final int VALOR_INDICADOR_RETIFICADOR_ORIGINAL = 0;
	/**
	 * Período da competência.
	 */
	public static final String PERIODO_COMPETENCIA = "periodoCompetencia";
	/**
	 * Ano (exercício) da competência.
	 */
	public static final String ANO_COMPETENCIA = "anoCompetencia";
	/**
	 * Hash do arquivo a ser declarado.
	 */
  public static final String HASH_ARQUIVO = "hashArquivo";
	/**
	 * Dados do validador.
	 */
	public static final String DADOS_VALIDADOR = "dadosValidador";
	/**
	 * Chave dos dados do validador (dadosValidador)
	 */
	public static final String DADOS_VALIDADOR_CHAVE = "dadosValidadorChave";
	/**
	 * Indicador de versão de desenvolvimento.
	 */
	public static final String VERSAO_DESENVOLVIMENTO = "versaoDesenvolvimento";
	/**
	 * Crítica de pendência de upload, que será unida à senha de assinatura ao realizar a assinatura.
	 */
	public static final String CRITICA_PENDENCIA_UPLOAD = "criticaPendenciaUpload";
	/**
	 * Constante de Quantidade de Assinaturas
	 */
	public static final String QUANTIDADE_ASSINATURAS = "quantidadeAssinaturas";
	/**
	 * Constante de Lista de Posições Iniciais das Assinaturas
	 */
	public static final String LISTA_POSICOES_INICIO_ASSINATURAS = "listaPosicoesInicioAssinaturas";
	/**
	 * Constante de Lista de Posições Finais das Assinaturas
	 */
	public static final String LISTA_POSICOES_FIM_ASSINATURAS = "listaPosicoesFimAssinaturas";
	/**
	 * Constante de tamanho do arquivo sem assinaturas
	 */
	public static final String TAMANHO_ARQUIVO_SEM_ASSINATURAS = "tamanhoArquivoSemAssinatura";
	
	/**
	 * Mapa com os tipos dos atributos.
	 */
	
	public static final Map MAPA_VALIDACAO_TIPOS   = Collections
	  .unmodifiableMap(new HashMap() {
	  // As in Receitanet, the anonymous HashMap subclass is Serializable and created in a static
	  // field, so it declares its own serialVersionUID.
	  private static final long serialVersionUID = 1L;
	  {
	  	
	  // Every key shared with Receitanet.MAPA_VALIDACAO_TIPOS maps to the same class here. This
	  // map has no NOME, CONTROLE_RFB, VERSAO_PA, IDENTIFICADOR_SISTEMA or exercise entries, and
	  // adds DADOS_VALIDADOR_CHAVE. The puts run once before unmodifiableMap wraps the map.
	  put(JANELA                          , java.awt.Window.class);
	  put(ARQUIVO                         , File.class);
	  put(ID_ARQUIVO                      , Integer.class);
	  put(NI                              , String.class);
	  put(TIPO_NI                         , String.class);
	  put(UF                              , String.class);
	  put(INDICADOR_RETIFICADOR           , Integer.class);
	  put(PERIODO_COMPETENCIA             , Integer.class);
	  put(ANO_COMPETENCIA                 , Integer.class);
	  put(HASH_ARQUIVO                    , byte[].class);
	  put(DADOS_VALIDADOR                 , byte[].class);
	  // byte[], the same type as the DADOS_VALIDADOR value its description ties it to.
	  put(DADOS_VALIDADOR_CHAVE           , byte[].class);
	  put(VERSAO_DESENVOLVIMENTO          , Boolean.class);
	  put(CRITICA_PENDENCIA_UPLOAD        , String.class);
 	  put(QUANTIDADE_ASSINATURAS		  , Integer.class);
	  // Positions use primitive long[], so a Long[] or List<Long> is a different class.
	  put(LISTA_POSICOES_INICIO_ASSINATURAS   , long[].class);
	  put(LISTA_POSICOES_FIM_ASSINATURAS      , long[].class);
 	  // Long, so sizes above Integer.MAX_VALUE fit.
 	  put(TAMANHO_ARQUIVO_SEM_ASSINATURAS     , Long.class);
 	
	  
	  }});
	
	/**
	 * Envia um arquivo de declaração para a Receita Federal através do utilitário <i>ReceitaNet</i> padrão, 
	 * com assinatura de um certificado. A assinatura ocorre de uma maneira que o contador não tenha acesso ao 
	 * conteúdo da assinatura, a não ser a quantidade desta.
	 *  
	 * @param dadosEnviadosReceitaNet Dados do envio, cujos tipos são dados por <code>MAPA_VALIDACAO_TIPOS</code>.
	 * @param receitaNetMensagensCarregadas StringBuffer que será preenchido com interações com Receita.
	 * @return <code>ENVIO_OK</code> se o envio ocorreu com sucesso <b>sem multa</b> e o número do recibo for 0 (zero);
	 *         <code>ENVIO_OK_COM_MULTA</code> se o envio ocorreu com sucesso mas o número do recibo não for 0 (zero);
	 *         <code>ENVIO_ERRO</code> se o envio não ocorreu com sucesso
	 *         <code>ENVIO_NAO_REALIZADO</code> se o envio não foi realizado
	 * */
	public int enviarSPED(Map dadosEnviadosReceitaNet, StringBuffer receitaNetMensagensCarregadas);

	
	/**
	 * Envia um lista de arquivo de declarações para a Receita Federal através do utilitário 
	 * <i>ReceitaNet</i> padrão, com assinatura de um certificado. 
	 * A assinatura ocorre de uma maneira que o contador não tenha acesso ao 
	 * conteúdo da assinatura, a não ser a quantidade desta.
	 *  
	 * @param dadosEnviados Lista de Dados enviados.
	 * @param nis Lista de NIs dos declarantes.
	 * @param idsArquivo Lista de ids identificadores dos arquivos enviados.
	 * @return      <code>ENVIO_OK</code> se o envio ocorreu com sucesso <b>sem multa</b>; 
	 *              <code>ENVIO_ERRO</code> se o envio não ocorreu com sucesso
	 * */
	
	public int enviarSPED(List<Map> dadosEnviados, List<String> nis, List<Integer> idsArquivo);
}
