package serpro.receitanet;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Interface fields are implicitly public, static and final, so every implementer inherits these
 * codes and keys. ReceitanetSPED declares many of the same names with equal values, so a class
 * implementing both must qualify them. An unqualified reference to such a name is ambiguous and
 * does not compile.
 */
public interface Receitanet {
	/**
	 * Código de retorno para envio realizado com sucesso do <i>ReceitaNet</i>
	 */
	public static final int ENVIO_OK = 0;
	
	/**
	 * Código de retorno para declaração enviada com erro do <i>ReceitaNet</i>
	 */
	public static final int ENVIO_ERRO = 1;
	
	/**
	 * Código de retorno para envio de declaração com multa do <i>ReceitaNet</i>
	 */
	public static final int ENVIO_OK_COM_MULTA = 2;
	
	/**
	 * Código de retorno para envio não realizado do <i>ReceitaNet</i>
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
	 * Nome do declarante.
	 */
	public static final String NOME = "nome";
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
	 * Indicador de versão de desenvolvimento.
	 */
	public static final String VERSAO_DESENVOLVIMENTO = "versaoDesenvolvimento";
	/**
	 * Código de controle da Receita Federal. Deve ser utilizado somente para retificação de declarações com
	 * falha de envio. Valor DESCONHECIDO impossibilita a validação da retificadora e do upload da declaração.
	 */
	public static final String CONTROLE_RFB = "controleRFB";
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
	 * Constante de Versão do Programa Agregador.
	 */
	public static final String VERSAO_PA = "versaoPA";
	/**
	 * Constante de Identificador de Sistema do Programador.
	 */
	public static final String IDENTIFICADOR_SISTEMA = "identificadorSistema";
	/**
	 * Constante de Exercício do Programa Agregador.
	 */	
	public static final String EXERCICIO_PA = "exercicioPA";
	/**
	 * Constante de Exercício no nome do arquivo.
	 */	
	public static final String EXERCICIO_ARQUIVO = "exercicioArquivo";

  /**
   * Mapa com os tipos dos atributos.
	 */
  public static final Map MAPA_VALIDACAO_TIPOS =
  Collections
  .unmodifiableMap(new HashMap() {
  // The anonymous HashMap subclass is Serializable through HashMap, so it declares its own
  // serialVersionUID. It is created in a static interface field, so it holds no enclosing
  // instance.
  private static final long serialVersionUID         = 1L;
  {
  	
  // Each key is a parameter name and each value is the class its argument must have. All puts run
  // once in the instance initializer, before unmodifiableMap wraps the map. Any later put through
  // MAPA_VALIDACAO_TIPOS throws UnsupportedOperationException. Key strings must stay distinct, or
  // a later put silently replaces an earlier type.
  put(JANELA                          , java.awt.Window.class);
  // The declaration is passed as a File, not as a path String.
  put(ARQUIVO                         , File.class);
  // Integer is the boxed form of an int id, the same element type as idsArquivo in the list
  // overload.
  put(ID_ARQUIVO                      , Integer.class);
  put(NI                              , String.class);
  put(NOME                            , String.class);
  // TIPO_NI is a String even though its documented values '2' and '3' are digits. An Integer 2 is
  // a different class from this entry.
  put(TIPO_NI                         , String.class);
  put(UF                              , String.class);
  // Integer, so VALOR_INDICADOR_RETIFICADOR_ORIGINAL (int 0) fits once boxed.
  put(INDICADOR_RETIFICADOR           , Integer.class);
  put(PERIODO_COMPETENCIA             , Integer.class);
  put(ANO_COMPETENCIA                 , Integer.class);
  // The entry is an array class, so the value must be a byte[] itself. A Byte[] or a List of bytes
  // is a different class.
  put(HASH_ARQUIVO                    , byte[].class);
  put(DADOS_VALIDADOR                 , byte[].class);
  // Boolean wrapper, so a boxed true or false.
  put(VERSAO_DESENVOLVIMENTO          , Boolean.class);
  put(CRITICA_PENDENCIA_UPLOAD        , String.class);
  // The count is an Integer, while the two position lists below use primitive long[].
  put(QUANTIDADE_ASSINATURAS		  	  , Integer.class);
  // Primitive long[] positions can hold offsets beyond Integer.MAX_VALUE (2,147,483,647). A Long[]
  // or List<Long> is a different class.
  put(LISTA_POSICOES_INICIO_ASSINATURAS   , long[].class);
  put(LISTA_POSICOES_FIM_ASSINATURAS      , long[].class);
  // Long rather than Integer, matching the long returned by File.length().
  put(TAMANHO_ARQUIVO_SEM_ASSINATURAS     , Long.class);
  // These exercise entries are Strings, while ANO_COMPETENCIA is an Integer, so the two year
  // values are not interchangeable in this map.
  put(EXERCICIO_PA                    , String.class);
  put(EXERCICIO_ARQUIVO          	  , String.class);
  // VERSAO_PA is an Integer, unlike EXERCICIO_PA, which is a String.
  put(VERSAO_PA                       , Integer.class);
  put(IDENTIFICADOR_SISTEMA           , String.class);
  // CONTROLE_RFB is a String. Its description limits it to rectifying declarations whose sending
  // failed.
  put(CONTROLE_RFB                    , String.class);
  
  }});
	
    /**
     * Valor que representa envio não-assinado de arquivo de declaração do <i>ReceitaNet</i>
     */
	public static final int NAO_ASSINAR = 0;
	
    /**
     * Valor que representa que será usado o mesmo certificado da primeira assinatura para assinar a declaração.
     */
	public static final int ASSINAR = 1;
	
    /**
     * Valor que representa que será usado o último certificado assinado para assinar o arquivo.
     */
	public static final int ASSINAR_ULTIMO_CERTIFICADO = 2;
	
	/**
	 * Envia um arquivo de declaração para a Receita Federal através do utilitário <i>ReceitaNet</i> padrão, sem assiná-
	 * lo, caso a flag ASSINAR seja FALSE, ou com assinatura de um certificado, caso a flag ASSINAR seja TRUE. A
	 * assinatura ocorre de uma maneira que o contador não tenha acesso ao conteúdo da assinatura, a não ser a
	 * quantidade desta.
	 *  
	 * @param janela Janela na qual o serviço itenerante será exibido.
	 * @param arquivo Arquivo da declaração a ser enviada.
	 * @param assinar Indica se o arquivo deve ser assinado.
	 * @param receitaNetMensagensCarregadas StringBuffer que será preenchido com interações com Receita.
	 * @return <code>ENVIO_OK</code> se o envio ocorreu com sucesso e o número do recibo for 0 (zero);
	 *         <code>ENVIO_OK_COM_MULTA</code> se o envio ocorreu com sucesso mas o número do recibo não for 0 (zero);
	 *         <code>ENVIO_ERRO</code> se o envio não ocorreu com sucesso
	 *         <code>ENVIO_NAO_REALIZADO</code> se o envio não foi realizado
	 * */

	public abstract int enviarDeclaracao(java.awt.Window janela, File arquivo,
			boolean assinar, StringBuffer receitaNetMensagensCarregadas);
	
	/**
	 * Envia um lista de declarações para a Receita Federal através do utilitário <i>ReceitaNet</i> padrão.
	 *  
	 * @param janela Janela na qual o serviço itenerante será exibido.
	 * @param arquivos Lista de Arquivo de declarações a serem enviadas.
	 * @param idsArquivo Lista de ids identificadores dos arquivos enviados.
	 * @param nis Lista de NIs dos declarantes.
	 * @param indicadoresRetificador Lista de indicadores de retificadoras das declarações originais com erro.
	 * @return      <code>ENVIO_OK</code> se o envio ocorreu com sucesso; 
	 *              <code>ENVIO_ERRO</code> se o envio não ocorreu com sucesso
	 * */
	public int enviarDeclaracao(java.awt.Window janela, java.util.List<File> arquivos,
			java.util.List<Integer> idsArquivo, java.util.List<String> nis,
			java.util.List<Integer> indicadoresRetificador);
	
	/**
	 *
	 * Envia um arquivo de declaração para a Receita Federal através do utilitário <i>ReceitaNet</i> padrão, sem assiná-
	 * lo, caso assinar seja NAO_ASSINAR, ou com assinatura de um certificado, caso assinar seja ASSINAR. A
	 * assinatura ocorre de uma maneira que o contador não tenha acesso ao conteúdo da assinatura, a não ser a
	 * quantidade desta. Se assinar for ASSINAR_ULTIMO_CERTIFICADO, o arquivo será assinado com o certificado que foi
	 * usado na última assinatura.
	 *  
	 * @param janela Janela na qual o serviço itenerante será exibido.
	 * @param arquivo Arquivo da declaração a ser enviada.
	 * @param assinar Constante que indica se o arquivo deve ser ASSINADO e com qual certificado deve ser assinado.
	 * @param receitaNetMensagensCarregadas StringBuffer que será preenchido com interações com Receita.
	 * @return      <code>ENVIO_OK</code> se o envio ocorreu com sucesso e o número do recibo for 0 (zero);
	 *              <code>ENVIO_OK_COM_MULTA</code> se o envio ocorreu com sucesso mas o número do recibo não for 0 (zero);
	 *              <code>ENVIO_ERRO</code> se o envio não ocorreu com sucesso
	 *              <code>ENVIO_NAO_REALIZADO</code> se o envio não foi realizado
	 * */
	public abstract int enviarDeclaracao(java.awt.Window janela, File arquivo,
			int assinar, StringBuffer receitaNetMensagensCarregadas);


	/**
	 * Requisita o envio de uma declaração para a receita federal através do <i>ReceitaNet</i>. A assinatura ocorre de
	 * uma maneira que o contador não tenha acesso ao conteúdo da assinatura, a não ser a quantidade desta. 
	 * 
	 * @param parametrosEnvio Mapa com os parâmetros do envio, cujos tipos são dados por <code>MAPA_VALIDACAO_TIPOS</code>.
	 * @param assinar Indica se o arquivo deve ser assinado.
	 * @param receitaNetOutMensagens StringBuffer que será preenchido com interações com Receita.		 
	 * @return      <code>Receitanet.ENVIO_OK</code> se o envio ocorreu com sucesso e o número do recibo for 0 (zero); 
	 *              <code>Receitanet.ENVIO_OK_COM_MULTA</code> se o envio ocorreu com sucesso mas o número do recibo não for 0 (zero);  
	 *              <code>Receitanet.ENVIO_ERRO</code> se o envio não ocorreu com sucesso
	 *              <code>Receitanet.ENVIO_NAO_REALIZADO</code> se o envio não foi realizado
	 * */
	
	public abstract int enviar(Map parametrosEnvio, boolean assinar, StringBuffer receitaNetOutMensagens);

}
